/*
 * Holds typed references to the control views of the player controls layout. They are looked up
 * once from a root view that is already inflated, since bind does no inflating of its own. The
 * player's listeners reach their views through these fields, such as the mute button and the
 * controls layout.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.media3.ui.DefaultTimeBar;
import com.video.butterflyplayer.R;

/** The views of layout/player_controls under {@code rootView}, as view binding makes them. */
public final class PlayerControlsBinding {
    private final View rootView;
    public final Button audioTrackButton;
    public final Button backButton;
    public final Button castButton;
    /**
     * ControlsInsetsListener pads this layout to keep the controls clear of the system bars.
     */
    public final LinearLayout controlsLayout;
    public final Button lockButton;
    public final ImageButton muteButton;
    public final ImageButton nextButton;
    public final ImageButton orientationButton;
    public final Button pipButton;
    public final ImageButton playPauseButton;
    public final Button playlistButton;
    public final ImageButton previousButton;
    public final Button resizeButton;
    public final Button speedButton;
    public final Button subtitleTrackButton;
    public final DefaultTimeBar timeBar;
    public final TextView titleText;
    public final Button unlockButton;

    /**
     * Each lookup gives null if its id is not under rootView. Nothing here checks for that, so a
     * missing view only shows up when its field is used.
     */
    private PlayerControlsBinding(View rootView) {
        this.rootView = rootView;
        audioTrackButton = rootView.findViewById(R.id.audio_track_button);
        backButton = rootView.findViewById(R.id.back_button);
        castButton = rootView.findViewById(R.id.cast_button);
        controlsLayout = rootView.findViewById(R.id.controls_layout);
        lockButton = rootView.findViewById(R.id.lock_button);
        muteButton = rootView.findViewById(R.id.mute_button);
        nextButton = rootView.findViewById(R.id.next_button);
        orientationButton = rootView.findViewById(R.id.orientation_button);
        pipButton = rootView.findViewById(R.id.pip_button);
        playPauseButton = rootView.findViewById(R.id.play_pause_button);
        playlistButton = rootView.findViewById(R.id.playlist_button);
        previousButton = rootView.findViewById(R.id.previous_button);
        resizeButton = rootView.findViewById(R.id.resize_button);
        speedButton = rootView.findViewById(R.id.speed_button);
        subtitleTrackButton = rootView.findViewById(R.id.subtitle_track_button);
        // Found by exo_progress, the id that Media3's player controls look up for their time bar,
        // rather than by a name of its own.
        timeBar = rootView.findViewById(R.id.exo_progress);
        titleText = rootView.findViewById(R.id.title_text);
        unlockButton = rootView.findViewById(R.id.unlock_button);
    }

    /**
     * Returns the view given to bind, unchanged.
     */
    public View getRoot() {
        return rootView;
    }

    public static PlayerControlsBinding bind(View rootView) {
        return new PlayerControlsBinding(rootView);
    }
}
