package playerui

import android.view.View
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import com.video.butterflyplayer.R
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.ExoPlayActivity

/** The subtitle track button ([what] 1): lists the subtitle tracks and shows the chosen one. */
@UnstableApi
class SubtitleTrackButtonClickListener(private val activity: ExoPlayActivity, what: Int) : View.OnClickListener {
    override fun onClick(v: View) = chooseTrack(activity, C.TRACK_TYPE_TEXT, R.string.subtitle_track)
}
