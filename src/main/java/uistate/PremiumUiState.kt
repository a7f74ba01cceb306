package uistate

import com.android.billingclient.api.ProductDetails

/** What the premium screen shows: whether premium is owned (null while unknown) and the products on sale. */
data class PremiumUiState(val isPremium: Boolean?, val products: List<ProductDetails>?)
