package splash

import android.app.Activity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

/** The splash screen of [activity], shown until its first frame, then its post-splash theme. */
open class SplashScreenCompat(private val activity: Activity) {
    fun install() {
        activity.installSplashScreen()
    }
}

/** From API 31 the platform draws the splash screen; androidx's installSplashScreen takes that path itself. */
class Api31SplashScreen(activity: Activity) : SplashScreenCompat(activity)
