package nr

import android.util.Log

/** The app's log. */
class a_2 {
    fun d(t: Throwable) {
        Log.d("VideoPlayer", t.message, t)
    }

    companion object {
        @JvmField val a = a_2()
    }
}
