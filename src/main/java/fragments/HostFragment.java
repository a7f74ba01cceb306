package fragments;

import android.content.Context;
import androidx.fragment.app.Fragment;

public abstract class HostFragment extends Fragment {
    /** Set by a subclass's onAttach(Activity) in place of calling Fragment's. */
    public boolean calledSuper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fragment's onAttach(Activity) records that it ran; a subclass that only set calledSuper gets it here.
        if (calledSuper) super.onAttach(getActivity());
    }
}
