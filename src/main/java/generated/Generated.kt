package generated

import com.android.billingclient.api.ProductDetails
import kotlin.coroutines.Continuation
import uistate.PremiumUiState

interface PremiumFragmentInjector

/** The premium screen's state from the current one, whether premium is owned, and the products. */
class PremiumStateCombiner(arity: Int, continuation: Continuation<*>?) : suspend (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(state: Any?, isPremium: Any?, products: Any?) =
        (state as PremiumUiState).copy(isPremium = isPremium as Boolean, products = products as List<ProductDetails>)
}
