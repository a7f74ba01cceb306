package com.video.butterflyplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start, with Robolectric as the Android host: launches the app's launcher activity
 * as a launcher does, lets the 3 s splash pass and prints what each screen shows and which screen follows.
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
    }

    private static void show(Activity activity) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        String screen = fragment != null ? fragment.getClass().getSimpleName() : activity.getClass().getSimpleName();
        System.out.println("SCREEN " + screen + ": " + Screens.texts(activity.getWindow().getDecorView()));
    }
}
