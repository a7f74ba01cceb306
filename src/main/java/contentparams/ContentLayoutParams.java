package contentparams;

import android.view.ViewGroup;

public final class ContentLayoutParams {
    /** The size an activity's content view takes: it wraps its content. */
    public static final ViewGroup.LayoutParams DEFAULT =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
}
