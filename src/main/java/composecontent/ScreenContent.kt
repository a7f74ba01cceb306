/*
 * Wraps the app's Compose UI in a plain (Composer, Int) function object, and the screen number
 * chooses the splash or the premium screen when the body runs. The premium screen reads its
 * ViewModel through the owning fragment. It shows the premium flag and one row per product from
 * the collected UI state, and tapping a buy label starts a purchase through the billing data
 * source.
 */
package composecontent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.video.butterflyplayer.R
import com.video.butterflyplayer.feature_videos.presentation.premium.PremiumFragment
import com.video.butterflyplayer.feature_videos.presentation.premium.PremiumViewModel
import repositoryimpl.BillingClientWrapperImpl
import uistate.PremiumUiState

/** The app's Compose screens: [screen] 12 is the splash, 15 the premium screen of the [owner] fragment. */
class ScreenContent(private val screen: Int, private val owner: Any) : (Composer, Int) -> Unit {
    /**
     * Any screen number other than 12 is treated as the premium screen, and the cast then requires
     * owner to be a PremiumFragment.
     */
    private val body: @Composable () -> Unit = {
        if (screen == 12) Splash() else Premium(owner as PremiumFragment)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (body as (Composer, Int) -> Unit)(composer, changed)
}

@Composable
private fun Splash() {
    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        BasicText(stringResource(R.string.app_name), style = TextStyle(color = Color.White, fontSize = 28.sp))
    }
}

@Composable
private fun Premium(fragment: PremiumFragment) {
    val viewModel = fragment.premiumViewModel.value as PremiumViewModel
    // collectAsState subscribes while this composable is in the composition, so each new state
    // redraws the screen.
    val state = viewModel.uiState.collectAsState().value as PremiumUiState
    val billing = (viewModel.billingClientWrapper as BillingClientWrapperImpl).dataSource
    val text = TextStyle(color = Color.Black, fontSize = 18.sp)
    Column(Modifier.fillMaxSize().background(Color.White).padding(24.dp), Arrangement.spacedBy(16.dp)) {
        BasicText(stringResource(R.string.premium_title), style = text.copy(fontSize = 28.sp))
        // A null premium flag, before billing has answered, shows the inactive text just as false
        // does.
        BasicText(stringResource(if (state.isPremium == true) R.string.premium_active else R.string.premium_inactive), style = text)
        // Null products show no rows.
        state.products.orEmpty().forEach { product ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                BasicText(product.name + " " + product.formattedPrice, style = text)
                BasicText(
                    stringResource(R.string.buy),
                    Modifier.background(Color(0xFF1565C0)).clickable { billing.buy(fragment.requireActivity(), product) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    style = text.copy(color = Color.White),
                )
            }
        }
    }
}
