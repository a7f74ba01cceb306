package setup

import android.app.Activity
import android.media.AudioManager
import android.os.Build
import android.view.WindowManager

object ActivitySetup {
    /**
     * Sets up [activity]'s window for playback: it draws into the display cutout ([cutoutMode], by default on
     * the short edges) and its volume keys control [volumeStream] (by default the media volume).
     */
    fun init(activity: Activity, cutoutMode: Int?, volumeStream: Int?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes = activity.window.attributes.apply {
                layoutInDisplayCutoutMode = cutoutMode ?: WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        activity.volumeControlStream = volumeStream ?: AudioManager.STREAM_MUSIC
    }
}
