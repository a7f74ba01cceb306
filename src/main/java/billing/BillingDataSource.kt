/*
 * Connects to Play Billing when it is built and publishes three read-only flows: purchases, the
 * product details for the given ids, and the premium flag. The client calls back into this same
 * object when setup finishes and when purchases change. Each OK callback reads the purchases again
 * and recomputes premium from the completed ones.
 */
package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app's purchases and product catalog from Play Billing, and the premium state derived from them:
 * null until the billing client has answered, then whether a purchase of premium is owned.
 */
class BillingDataSource(context: Context, private val productIds: List<String>) :
    BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * The client is built with this object as its purchase listener, so purchase changes arrive in
     * onPurchasesUpdated. The connection is started in init.
     */
    private val client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    private val purchases = MutableStateFlow<List<Purchase>>(emptyList())
    private val productDetails = MutableStateFlow<List<ProductDetails>>(emptyList())
    /**
     * Stays null until refreshPurchases first runs, so callers can tell "not known yet" from "not
     * owned".
     */
    private val premium = MutableStateFlow<Boolean?>(null)

    @JvmField val purchasesFlow = purchases.asStateFlow()
    @JvmField val productDetailsFlow = productDetails.asStateFlow()
    @JvmField val billingState = premium.asStateFlow()

    init {
        client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // On any response other than OK nothing is queried, and the flows keep their earlier
        // values.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        productDetails.value = client.queryProductDetails(productIds)
        refreshPurchases()
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) refreshPurchases()
    }

    fun buy(activity: Activity, product: ProductDetails): BillingResult = client.launchBillingFlow(activity, product)

    private fun refreshPurchases() {
        purchases.value = client.queryPurchases()
        // Premium is true once at least one completed purchase exists; pending ones don't count.
        // With no purchases it becomes false, not null.
        premium.value = completed(purchases.value).isNotEmpty()
    }

    companion object {
        /** The purchases of [purchases] that are paid for, not pending. */
        @JvmStatic
        fun completed(purchases: List<*>) = purchases.filter { (it as Purchase).purchaseState == Purchase.PurchaseState.PURCHASED }
    }
}
