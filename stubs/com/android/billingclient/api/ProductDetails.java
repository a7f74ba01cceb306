// Stand-in for Play Billing's ProductDetails (see BillingClient).
package com.android.billingclient.api;

/**
 * Unlike Play Billing, the price is kept here, not in offer details.
 */
public final class ProductDetails {
    private final String productId;
    private final String name;
    private final String formattedPrice;

    public ProductDetails(String productId, String name, String formattedPrice) {
        this.productId = productId;
        this.name = name;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
