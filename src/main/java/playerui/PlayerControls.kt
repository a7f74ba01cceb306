/*
 * Gathers the player screen's click, back and system-bar handlers. Each holds the ExoPlayActivity
 * and acts on its state or on the player kept statically on that class. Choices of tracks, speed
 * and playlist entries go through one shared dialog helper that reports the picked index back. The
 * lock flag is shared: the lock button flips it, and the visibility handler reads it to keep the
 * bars hidden.
 */
package playerui

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.view.View
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.core.net.toUri
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.video.butterflyplayer.R
import com.video.butterflyplayer.feature_videos.domain.model.VideoCard
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.ExoPlayActivity
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.models.VideoListState
import playerutils.PlaybackUtils

/** Shows [items] under [title]; [onChoose] gets the index of the chosen one. */
private fun choose(activity: ExoPlayActivity, title: Int, items: List<String>, onChoose: (Int) -> Unit) {
    // The dialog closes on a pick and calls onChoose with the index into items; dismissing it
    // calls nothing.
    AlertDialog.Builder(activity).setTitle(title).setItems(items.toTypedArray()) { _, which -> onChoose(which) }.show()
}

/** Lists the playable tracks of [trackType] and plays the chosen one. */
@UnstableApi
fun chooseTrack(activity: ExoPlayActivity, trackType: Int, title: Int) {
    val player = ExoPlayActivity.player ?: return
    val tracks = activity.trackInformation(player.currentTracks, trackType)
    // Names and tracks share the same order, so the picked index selects the matching entry in
    // tracks.
    choose(activity, title, tracks.map { it.name }) { which ->
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(tracks[which].group.mediaTrackGroup, tracks[which].index)).build()
        // Records that a track was chosen by hand.
        activity.isTrackSet = true
    }
}

@UnstableApi
class AudioTrackButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    override fun onClick(v: View) = chooseTrack(activity, C.TRACK_TYPE_AUDIO, R.string.audio_track)
}

@UnstableApi
class BackButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    /**
     * Goes through the back dispatcher, so the same handling runs as for a system back press.
     */
    override fun onClick(v: View) = activity.onBackPressedDispatcher.onBackPressed()
}

/** Back leaves the player. */
@UnstableApi
class BackPressHandler(private val activity: ExoPlayActivity) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) = activity.finish()
}

/** Pauses the local playback: what plays goes to the cast device instead. */
@UnstableApi
class CastButtonClickListener : View.OnClickListener {
    override fun onClick(v: View) = ExoPlayActivity.pausePlayer()
}

/** The system bars come and go with the controls, and stay hidden while the screen is locked. */
@UnstableApi
class ControllerVisibilityHandler(private val activity: ExoPlayActivity) : PlayerView.ControllerVisibilityListener {
    /**
     * The bars show only when the controls have just become visible and the screen is not locked;
     * otherwise they are hidden.
     */
    override fun onVisibilityChanged(visibility: Int) = PlaybackUtils.updateSystemBars(
        activity, activity.playerBinding.root, visibility == View.VISIBLE && !ExoPlayActivity.isLocked
    )
}

/** Keeps the controls clear of the system bars. */
@UnstableApi
class ControlsInsetsListener(private val activity: ExoPlayActivity) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        // Converted to the compat type so that systemBars insets read the same on every API level.
        val bars = WindowInsetsCompat.toWindowInsetsCompat(insets, view).getInsets(WindowInsetsCompat.Type.systemBars())
        activity.controlsBinding.controlsLayout.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}

/** Locks the screen, or unlocks it. */
@UnstableApi
class LockButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag flips before toggleScreenLock runs, so that method sees the new state.
        ExoPlayActivity.isLocked = !ExoPlayActivity.isLocked
        activity.toggleScreenLock()
    }
}

@UnstableApi
class NextButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    /**
     * Passes an offset of 1 from the current entry; the previous button passes -1.
     */
    override fun onClick(v: View) = activity.playFromIndex(1)
}

@UnstableApi
class PreviousButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.playFromIndex(-1)
}

/** Cycles the orientation: landscape, portrait, then following the sensor. */
@UnstableApi
class OrientationButtonClickListener(private val activity: ExoPlayActivity, what: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any mode not listed here goes to sensor landscape, so landscape, portrait and full
        // sensor repeat in that order.
        activity.orientationMode = when (activity.orientationMode) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        // The cycle above reads activity.orientationMode, not requestedOrientation, so both must
        // be set together.
        activity.requestedOrientation = activity.orientationMode
        activity.updateLockIcon(activity.orientationMode)
    }
}

@UnstableApi
class PipButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    @Suppress("DEPRECATION")
    override fun onClick(v: View) = activity.enterPictureInPictureMode()
}

@UnstableApi
class PlayPauseButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ExoPlayActivity.player?.run { if (isPlaying) pause() else play() }
    }
}

/** Lists the playlist by name and plays the chosen entry. */
@UnstableApi
class PlaylistButtonClickListener(private val activity: ExoPlayActivity, what: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Entries may be VideoCard objects or plain path strings. Each shows the last segment of
        // its path, or the whole path when it has none; for example, /videos/a.mp4 shows as a.mp4.
        val names = activity.videoList.map { entry ->
            val path = (entry as? VideoCard)?.path ?: entry as String
            path.toUri().lastPathSegment ?: path
        }
        // The pick becomes an offset from the current entry: picking index 5 while at index 2
        // passes 3 to playFromIndex.
        choose(activity, R.string.playlist, names) { which -> activity.playFromIndex(which - activity.currentIndex) }
    }
}

/** Cycles how the video fills the view: fit, fill, zoom. */
@UnstableApi
class ResizeButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val view = activity.playerBinding.playerView
        // Any mode other than fit or fill, zoom included, goes back to fit, which gives the cycle
        // fit, fill, zoom, then fit again.
        val (mode, name) = when (view.resizeMode) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_FILL to R.string.resize_fill
            AspectRatioFrameLayout.RESIZE_MODE_FILL -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM to R.string.resize_zoom
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT to R.string.resize_fit
        }
        view.resizeMode = mode
        // Icon 0 shows the mode name as text only, for one second.
        view.showOverlayMessage(0, activity.getString(name))
    }
}

@UnstableApi
class SpeedButtonClickListener(private val activity: ExoPlayActivity) : View.OnClickListener {
    /**
     * The picked index maps back into this list, so labels and speeds share one order; 1f is
     * normal speed.
     */
    private val speeds = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

    override fun onClick(v: View) = choose(activity, R.string.speed, speeds.map { "${it}x" }) { which ->
        ExoPlayActivity.player?.setPlaybackSpeed(speeds[which])
    }
}

/** Makes the playlist: the device's videos when they hold the opened path, else the opened path or link alone. */
@UnstableApi
class VideoListStateHandler(private val activity: ExoPlayActivity) : (VideoListState) -> Unit {
    /**
     * With opened path p and videos [q, p], both are kept. With videos [q] or null, the list is
     * just [p]. With a null path, the list is empty.
     */
    override fun invoke(state: VideoListState) = activity.setVideoList(
        state.path, state.videos?.takeIf { videos -> videos.any { it.path == state.path } } ?: listOfNotNull(state.path)
    )
}
