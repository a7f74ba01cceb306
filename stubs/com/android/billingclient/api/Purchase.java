// Stand-in for Play Billing's Purchase (see BillingClient).
package com.android.billingclient.api;

/**
 * Takes only a state, while Play Billing's takes JSON and a signature.
 */
public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final int purchaseState;

    public Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
