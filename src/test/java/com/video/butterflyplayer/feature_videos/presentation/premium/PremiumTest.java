/*
 * Robolectric tests of the premium screen against the stub billing store, whose static catalog and
 * purchases each test fills before opening the screen. open starts StartingActivity, lets 3100
 * pass through Screens.pass and takes the fragment in the content container as PremiumFragment.
 * shown lets 100 more pass and lists the view's texts in order.
 */
package com.video.butterflyplayer.feature_videos.presentation.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.video.butterflyplayer.Screens;
import com.video.butterflyplayer.activities.starter.StartingActivity;
import data.BillingClientWrapperImpl;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @Before
    public void emptyStore() {
        // The stub store lists are static, so without clearing they keep entries from an earlier
        // test.
        BillingClient.catalog.clear();
        BillingClient.purchases.clear();
    }

    private static PremiumFragment open() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        Screens.pass(3100);
        return (PremiumFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static List<String> shown(Fragment fragment) {
        Screens.pass(100);
        return Screens.texts(fragment.requireView());
    }

    @Test
    public void listsTheStoresProductsAndBuyingLeavesItUnpaid() {
        BillingClient.catalog.add(new ProductDetails("premium", "Premium for life", "$4.99"));
        // This product is not asked for, so it must not appear in the list below.
        BillingClient.catalog.add(new ProductDetails("other", "Not asked for", "$1.00"));
        PremiumFragment fragment = open();
        assertEquals(List.of("Premium", "Premium is not active", "Premium for life $4.99", "Buy"), shown(fragment));

        // The view's first child is taken as the Compose root, and its semantics tree is searched
        // for the node with text Buy.
        SemanticsNode buy = Screens.node(((RootForTest) ((android.view.ViewGroup) fragment.requireView()).getChildAt(0))
                .getSemanticsOwner().getRootSemanticsNode(), "Buy");
        // The stub store cancels every purchase flow, so after the click the texts stay the same.
        assertTrue(buy.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke());
        assertEquals(List.of("Premium", "Premium is not active", "Premium for life $4.99", "Buy"), shown(fragment));
    }

    @Test
    public void onlyACompletedPurchaseMakesPremiumActive() {
        // A pending purchase alone must leave premium inactive.
        BillingClient.purchases.add(new Purchase(Purchase.PurchaseState.PENDING));
        PremiumFragment fragment = open();
        assertEquals(List.of("Premium", "Premium is not active"), shown(fragment));

        // The pending purchase stays in the list, so one purchased entry among others is enough.
        BillingClient.purchases.add(new Purchase(Purchase.PurchaseState.PURCHASED));
        // The update is sent with OK and a null list, so the active text below depends on the
        // screen reading purchases again.
        PremiumViewModel viewModel = (PremiumViewModel) fragment.premiumViewModel.getValue();
        ((BillingClientWrapperImpl) viewModel.billingClientWrapper).dataSource
                .onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), null);
        assertEquals(List.of("Premium", "Premium is active"), shown(fragment));
    }
}
