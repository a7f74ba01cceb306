package playerui;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerView;
import com.video.butterflyplayer.R;
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.ExoPlayActivity;

/** The player's view: a PlayerView with a brightness level, a short overlay message, volume steps and a loading indicator. */
@UnstableApi
public class VideoPlayerView extends PlayerView {
    /** Volume steps above the device's maximum, played louder by the player's LoudnessEnhancer. */
    private static final int MAX_BOOST = 10;

    private final TextView overlayMessage;
    private final ProgressBar loading;
    private final Runnable hideMessage;
    private int brightnessLevel = 50;
    private int boost;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayMessage = new TextView(context);
        overlayMessage.setTextColor(Color.WHITE);
        overlayMessage.setTextSize(20);
        overlayMessage.setGravity(Gravity.CENTER);
        overlayMessage.setVisibility(GONE);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        FrameLayout overlay = getOverlayFrameLayout();
        overlay.addView(overlayMessage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.addView(loading, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hideMessage = () -> overlayMessage.setVisibility(GONE);
    }

    /** The screen brightness level, 0 to 100. */
    public int getCurrentBrightnessLevel() {
        return brightnessLevel;
    }

    public void setCurrentBrightnessLevel(int level) {
        brightnessLevel = level;
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows {@code text} over the video, with the drawable {@code icon} above it unless 0, for one second. */
    public void showOverlayMessage(int icon, String text) {
        overlayMessage.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        overlayMessage.setText(text);
        overlayMessage.setVisibility(VISIBLE);
        removeCallbacks(hideMessage);
        postDelayed(hideMessage, 1000);
    }

    /**
     * One step of the media volume up or down, shown over the video. At the device's maximum a step up goes on
     * into a boost only when {@code canBoost} (a fresh key press, not its repeats); a step down takes the boost
     * back first.
     */
    public void changeVolume(boolean raise, boolean canBoost) {
        AudioManager audio = getContext().getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        LoudnessEnhancer enhancer = ExoPlayActivity.getLoudnessEnhancer();
        if (raise && volume == audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) && canBoost && enhancer != null) {
            boost = Math.min(boost + 1, MAX_BOOST);
        } else if (!raise && boost > 0) {
            boost--;
        } else {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        }
        if (enhancer != null) {
            enhancer.setTargetGain(boost * 200);
            enhancer.setEnabled(boost > 0);
        }
        showOverlayMessage(0, getContext().getString(R.string.volume_level, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + boost));
    }
}
