/*
 * Inflates the exo-play layout and holds its root together with the player view found in it, so
 * callers reach that view without looking it up again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.media3.common.util.UnstableApi;
import com.video.butterflyplayer.R;
import playerui.VideoPlayerView;

/** The views of layout/activity_exo_play, as view binding makes them. */
@UnstableApi
public final class ActivityExoPlayBinding {
    private final View rootView;
    public final VideoPlayerView playerView;

    private ActivityExoPlayBinding(View rootView) {
        this.rootView = rootView;
        this.playerView = rootView.findViewById(R.id.player_view);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityExoPlayBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the caller must set the root as content or add
        // it to a view group.
        return new ActivityExoPlayBinding(inflater.inflate(R.layout.activity_exo_play, null, false));
    }
}
