package runnables

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.video.butterflyplayer.feature_videos.presentation.premium.PremiumFragment

/** After the splash ([what] 5): [activity] shows the premium screen in place of its content. */
class ActivityRunnable(what: Int, private val activity: FragmentActivity) : Runnable {
    override fun run() {
        activity.findViewById<ViewGroup>(android.R.id.content)?.removeAllViews()
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, PremiumFragment()).commitAllowingStateLoss()
    }
}
