/*
 * Robolectric tests of the start path: the billing state and splash before the premium screen, the
 * video fetch under the storage permission, and the permission state's refresh. Each test starts
 * from an empty billing catalog and no purchases.
 */
package com.video.butterflyplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.lifecycle.ViewModelProvider;
import com.android.billingclient.api.BillingClient;
import com.video.butterflyplayer.PlayerApp;
import com.video.butterflyplayer.Screens;
import com.video.butterflyplayer.TestMedia;
import com.video.butterflyplayer.activities.permissionScreen.PermissionViewModel;
import com.video.butterflyplayer.activities.starter.StartViewModel;
import com.video.butterflyplayer.activities.starter.StartingActivity;
import com.video.butterflyplayer.feature_videos.domain.model.VideoCard;
import com.video.butterflyplayer.feature_videos.presentation.premium.PremiumFragment;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void emptyStore() {
        BillingClient.catalog.clear();
        BillingClient.purchases.clear();
    }

    @Test
    public void splashThenUnpaidStartStateThenPremiumScreenAfterThreeSeconds() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        StartViewModel viewModel = (StartViewModel) activity.viewModel.getValue();
        // 100 ms lets the splash and the first billing state settle before anything is read.
        Screens.pass(100);
        assertEquals(List.of("Video Player"), Screens.texts(activity.getWindow().getDecorView()));
        // FALSE, not null, means the billing state is known and premium is not owned, since no
        // purchase exists.
        assertEquals(Boolean.FALSE, viewModel.startStateFlow.getValue());

        // At 2900 ms no fragment is shown yet, and at 3100 ms the premium screen is, which
        // brackets the 3 s delay.
        Screens.pass(2800);
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        Screens.pass(200);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PremiumFragment);
        assertEquals(List.of("Premium", "Premium is not active"), Screens.texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void videoCardsAreFetchedOnlyWhenPermissionIsGranted() {
        TestMedia.install("/sdcard/Movies/a.mp4");
        // Without the permission, the first start fetches nothing.
        PlayerApp app = (PlayerApp) Robolectric.buildActivity(StartingActivity.class).setup().get().getApplication();
        assertEquals(List.of(), app.getVideos().getVideos());

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // A second start in the same application, now with the permission, fetches the one
        // installed video.
        Robolectric.buildActivity(StartingActivity.class).setup();
        assertEquals(List.of(new VideoCard("/sdcard/Movies/a.mp4")), app.getVideos().getVideos());
    }

    @Test
    public void permissionStateFollowsTheCheckOnRefresh() {
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        PermissionViewModel viewModel = new ViewModelProvider(activity).get(PermissionViewModel.class);
        assertEquals(Boolean.FALSE, viewModel.permissionStateFlow.getValue());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Granting the permission alone changes nothing; the state is read again only on
        // refreshPermissionState.
        assertEquals(Boolean.FALSE, viewModel.permissionStateFlow.getValue());
        viewModel.refreshPermissionState();
        assertEquals(Boolean.TRUE, viewModel.permissionStateFlow.getValue());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Denying and then refreshing turns it back, so the state follows the check both ways.
        viewModel.refreshPermissionState();
        assertEquals(Boolean.FALSE, viewModel.permissionStateFlow.getValue());
    }
}
