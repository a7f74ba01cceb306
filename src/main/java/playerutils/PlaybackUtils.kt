package playerutils

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.util.Util
import com.video.butterflyplayer.R
import java.util.Formatter
import java.util.Locale
import kotlin.math.abs

object PlaybackUtils {
    /** [ms] as [h:]mm:ss. */
    fun formatTime(ms: Long): String = StringBuilder().let { Util.getStringForTime(it, Formatter(it, Locale.getDefault()), ms) }

    /** A seek of [ms] as +mm:ss or -mm:ss. */
    fun formatSeekOffset(ms: Long) = (if (ms < 0) "-" else "+") + formatTime(abs(ms))

    /** Shows the system bars over [view], or hides them until the user swipes them in. */
    fun updateSystemBars(activity: Activity, view: View, show: Boolean) {
        val controller = WindowCompat.getInsetsController(activity.window, view)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        if (show) controller.show(WindowInsetsCompat.Type.systemBars()) else controller.hide(WindowInsetsCompat.Type.systemBars())
    }
}

/** Shows the [details] of a playback error. */
class ErrorDetailsClickListener(private val activity: Activity, private val details: String) : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(activity).setTitle(R.string.error_details).setMessage(details)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
