// Stand-in for Play Billing's BillingClient (com.android.billingclient, not served by any registry here).
// It connects at once and keeps a catalog and purchases that only a test's own call fills: by default
// there are no products and no purchases, and every purchase flow answers unpaid (USER_CANCELED).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    /** Products the store offers; empty unless a test adds some. */
    public static final List<ProductDetails> catalog = new ArrayList<>();
    /** Purchases the store reports as owned; empty unless a test adds some. */
    public static final List<Purchase> purchases = new ArrayList<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(purchases);
    }

    public List<ProductDetails> queryProductDetails(List<String> productIds) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : catalog) {
            if (productIds.contains(details.getProductId())) found.add(details);
        }
        return found;
    }

    /** No payment can be made here: the flow ends as cancelled, with nothing bought. */
    public BillingResult launchBillingFlow(Activity activity, ProductDetails productDetails) {
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
        handler.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }
}
