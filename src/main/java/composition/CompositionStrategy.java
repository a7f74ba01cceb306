package composition;

import androidx.compose.ui.platform.ViewCompositionStrategy;

public final class CompositionStrategy {
    /** A fragment's composition lives until its view's lifecycle is destroyed. */
    public static final ViewCompositionStrategy FRAGMENT_STRATEGY =
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE;
}
