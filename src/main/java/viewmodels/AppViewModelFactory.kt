/*
 * Builds the start, permission, premium and player ViewModels from the single repositories that
 * PlayerApp holds, so those ViewModels share one billing, ads, permission and video instance per
 * application. Every other class goes to the fallback factory. The application is read from the
 * creation extras, so callers must pass extras that carry it.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.video.butterflyplayer.PlayerApp
import com.video.butterflyplayer.activities.permissionScreen.PermissionViewModel
import com.video.butterflyplayer.activities.starter.StartViewModel
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.VideoPlayerViewModel
import com.video.butterflyplayer.feature_videos.presentation.premium.PremiumViewModel
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

/** Creates the app's ViewModels from the application's repositories; any other ViewModel goes to [fallback]. */
class AppViewModelFactory(private val fallback: ViewModelProvider.Factory) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Fails with an exception when the extras carry no application, or one that is not
        // PlayerApp.
        val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as PlayerApp
        // Classes are matched by equality, so a subclass of a listed ViewModel falls through to
        // the fallback.
        val viewModel: ViewModel = when (modelClass) {
            StartViewModel::class.java -> StartViewModel(app.billing, app.ads, app.permissions, app.videos)
            PermissionViewModel::class.java -> PermissionViewModel(app.billing, app.ads, app.permissions, app.videos)
            PremiumViewModel::class.java -> PremiumViewModel(app.billing)
            // The SavedStateHandle comes from the same extras, which must carry the saved-state
            // and store owners; the address is looked up anew on each creation.
            VideoPlayerViewModel::class.java ->
                VideoPlayerViewModel(extras.createSavedStateHandle(), app.videos, app.server, deviceAddress())
            else -> return fallback.create(modelClass, extras)
        }
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }

    /** This device's first IPv4 network address, or its loopback address when it has no other. */
    private fun deviceAddress(): String = NetworkInterface.getNetworkInterfaces().asSequence()
        .flatMap { it.inetAddresses.asSequence() }
        .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
        ?: InetAddress.getLoopbackAddress().hostAddress
}
