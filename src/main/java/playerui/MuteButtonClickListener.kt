/*
 * Toggles the player activity's mute flag and then applies it in two places: the shared player's
 * volume, set to 0 or full, and the mute button's icon.
 */
package playerui

import android.view.View
import androidx.media3.common.util.UnstableApi
import com.video.butterflyplayer.R
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.ExoPlayActivity

/** The mute button ([what] 1): mutes the player, or gives it its sound back. */
@UnstableApi
class MuteButtonClickListener(private val activity: ExoPlayActivity, what: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.isMuted = !activity.isMuted
        // With no player, the flag and the icon still change.
        ExoPlayActivity.player?.volume = if (activity.isMuted) 0f else 1f
        activity.controlsBinding.muteButton.setImageResource(
            if (activity.isMuted) R.drawable.ic_volume_off_black_24dp else R.drawable.ic_volume_up_black_24dp
        )
    }
}
