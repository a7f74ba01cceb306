package com.video.butterflyplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import com.video.butterflyplayer.feature_videos.presentation.playerActivity.ExoPlayActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start, with Robolectric as the Android host: launches the app's launcher activity
 * as a launcher does, lets the 3 s splash pass and prints what each screen shows and which screen follows.
 * With -Dpath=FILE or -Dlink=URL it then opens the player on that file or link, as the app's screens do, and
 * prints the player's state, the title, the place in the playlist and what the controls show.
 * Run by the README's start command (mvn -B test -Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        Screens.pass(100);
        show(activity);
        Screens.pass(3000);
        show(activity);

        String path = System.getProperty("path"), link = System.getProperty("link");
        if (path == null && link == null) return;
        Intent open = new Intent(context, ExoPlayActivity.class).putExtra(path != null ? "path" : "link", path != null ? path : link);
        ActivityController<ExoPlayActivity> controller = Robolectric.buildActivity(ExoPlayActivity.class, open).create().start();
        ExoPlayActivity player = controller.get();
        Player exo = ExoPlayActivity.getPlayer();
        if (exo == null) {
            System.out.println("PLAYER none: nothing to play");
            return;
        }
        exo.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                System.out.println("PLAYER " + STATES[state] + " title=" + player.getControlsBinding().titleText.getText()
                        + " index=" + player.getCurrentIndex() + " of " + player.getVideoList().size());
                if (state != Player.STATE_READY) return;
                player.getPlayerBinding().playerView.showController();
                show(player);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                System.out.println("PLAYER error: " + error.getMessage());
            }
        });
        controller.postCreate(null).resume().visible();
        Screens.until(() -> exo.getPlaybackState() == Player.STATE_ENDED || exo.getPlayerError() != null);
    }

    private static final String[] STATES = {"", "IDLE", "BUFFERING", "READY", "ENDED"};

    private static void show(Activity activity) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        String screen = fragment != null ? fragment.getClass().getSimpleName() : activity.getClass().getSimpleName();
        System.out.println("SCREEN " + screen + ": " + Screens.texts(activity.getWindow().getDecorView()));
    }
}
