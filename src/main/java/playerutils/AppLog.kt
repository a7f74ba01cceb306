package playerutils

import android.util.Log

/** The app's log. */
object AppLog {
    fun d(t: Throwable) {
        Log.d("VideoPlayer", t.message, t)
    }
}
