package com.video.butterflyplayer.feature_videos.presentation.playerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.ui.AspectRatioFrameLayout;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.sun.net.httpserver.HttpServer;
import com.video.butterflyplayer.PlayerApp;
import com.video.butterflyplayer.Screens;
import com.video.butterflyplayer.TestMedia;
import databinding.PlayerControlsBinding;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import utils.VideoFileHelper;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayActivityTest {
    private final PlayerApp app = (PlayerApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = VideoFileHelper.INSTANCE.getPreferences(app).getSharedPreferences();
    private ActivityController<ExoPlayActivity> controller;

    @Before
    public void reset() {
        MediaCodecUtil.clearDecoderInfoCache();
        ExoPlayActivity.setLocked(false);
    }

    @After
    public void close() {
        Screens.pass(3000); // a shown snackbar times out, or Material's static snackbar queue keeps the next one back
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** A mono 16-bit WAV of {@code seconds} at 4 kHz. */
    private File wav(String name, int seconds) throws Exception {
        File file = new File(app.getCacheDir(), name);
        int rate = 4000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(b.array()); }
        return file;
    }

    /** Opens the player on {@code extra} = {@code value}, paused at first unless {@code play}, and waits until it is ready. */
    private ExoPlayActivity open(String extra, String value, boolean play) throws Exception {
        close();
        controller = Robolectric.buildActivity(ExoPlayActivity.class,
                new Intent(app, ExoPlayActivity.class).putExtra(extra, value)).create();
        controller.get().setShouldPlayWhenReady(play);
        controller.start().postCreate(null).resume().visible();
        awaitReady();
        return controller.get();
    }

    private static Player awaitReady() throws Exception {
        Screens.until(() -> ExoPlayActivity.getPlayer() == null || ExoPlayActivity.getPlayer().getPlayerError() != null
                || ExoPlayActivity.getPlayer().getPlaybackState() == Player.STATE_READY);
        return ExoPlayActivity.getPlayer();
    }

    private static String overlay(ExoPlayActivity activity) {
        List<String> shown = Screens.texts(activity.getPlayerBinding().playerView.getOverlayFrameLayout());
        return shown.isEmpty() ? null : shown.get(0);
    }

    @Test
    public void deviceFilePlaysInTheDevicePlaylistWithNextAndPrevious() throws Exception {
        String a = wav("a.wav", 1).getPath(), b = wav("b.wav", 1).getPath(), c = wav("c.wav", 1).getPath();
        TestMedia.install(a, b);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        app.getVideos().fetchVideoCards();

        ExoPlayActivity activity = open("path", a, false);
        PlayerControlsBinding controls = activity.getControlsBinding();
        assertEquals(Player.STATE_READY, ExoPlayActivity.getPlayer().getPlaybackState());
        assertEquals("a.wav", controls.titleText.getText().toString());
        assertEquals(0, activity.getCurrentIndex());
        assertTrue(controls.nextButton.isEnabled());
        assertFalse(controls.previousButton.isEnabled());
        assertNotNull("the ViewModel has an address of this device",
                NetworkInterface.getByInetAddress(InetAddress.getByName(activity.getViewModel().ipAddress)));

        // next plays the following item at once; at its end, with no item after it, playback has ended
        controls.nextButton.performClick();
        Screens.until(() -> ExoPlayActivity.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        assertEquals(1, activity.getCurrentIndex());
        assertEquals("b.wav", controls.titleText.getText().toString());
        assertFalse(controls.nextButton.isEnabled());
        assertTrue(controls.previousButton.isEnabled());
        Screens.pass(500);
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("Playback ended"));

        // with "resume" off the end of an item does not go on to the next one
        preferences.edit().putBoolean("resume", false).commit();
        controls.previousButton.performClick();
        Screens.until(() -> ExoPlayActivity.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        assertEquals(0, activity.getCurrentIndex());
        assertEquals("a.wav", controls.titleText.getText().toString());

        controls.playlistButton.performClick();
        AlertDialog playlist = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("b.wav", playlist.getListView().getAdapter().getItem(1).toString());
        shadowOf(playlist).clickOnItem(1);
        assertEquals(1, activity.getCurrentIndex());

        // a path that the device's list lacks plays alone
        ExoPlayActivity alone = open("path", c, false);
        assertEquals(List.of(c), alone.getVideoList());
        assertEquals("c.wav", alone.getControlsBinding().titleText.getText().toString());
    }

    @Test
    public void positionAndSettingsAreSavedOnReleaseAndRestoredOnReopen() throws Exception {
        String path = wav("long.wav", 10).getPath();
        File subtitles = new File(app.getCacheDir(), "long.en.srt");
        Files.writeString(subtitles.toPath(), "1\n00:00:00,000 --> 00:00:05,000\nHello\n");
        ExoPlayActivity activity = open("path", path, false);
        ExoPlayActivity.getPlayer().seekTo(2000);
        activity.setSubtitlePath(subtitles.getPath());
        activity.getPlayerBinding().playerView.setCurrentBrightnessLevel(70);
        controller.pause().stop();

        JSONObject saved = new JSONObject(preferences.getString(path, null));
        assertEquals(2000, saved.getLong("lastPlayedPosition"));
        assertEquals(10000, saved.getLong("videoDuration"));
        assertEquals(subtitles.getPath(), saved.getString("subtitleFilePath"));
        assertEquals(path, preferences.getString("previous-video", null));

        activity = open("path", path, false);
        assertEquals(2000, ExoPlayActivity.getPlayer().getCurrentPosition());
        assertEquals(70, activity.getPlayerBinding().playerView.getCurrentBrightnessLevel());
        MediaItem.SubtitleConfiguration subtitle = ExoPlayActivity.getPlayer().getCurrentMediaItem().localConfiguration.subtitleConfigurations.get(0);
        assertEquals("en", subtitle.language);
        assertEquals("application/x-subrip", subtitle.mimeType);
        activity.getControlsBinding().subtitleTrackButton.performClick();
        AlertDialog tracks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("English", tracks.getListView().getAdapter().getItem(0).toString());
        shadowOf(tracks).clickOnItem(0);
        assertTrue(activity.isTrackSet());
        assertEquals(1, ExoPlayActivity.getPlayer().getTrackSelectionParameters().overrides.size());

        // with "resume" off a saved position is not used
        preferences.edit().putBoolean("resume", false).commit();
        open("path", path, false);
        assertEquals(0, ExoPlayActivity.getPlayer().getCurrentPosition());
    }

    @Test
    public void linkPlaysWithItsUserInfoAsBasicAuthorization() throws Exception {
        byte[] tone = Files.readAllBytes(wav("tone.wav", 1).toPath());
        AtomicReference<String> authorization = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tone.wav", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(200, tone.length);
            exchange.getResponseBody().write(tone);
            exchange.close();
        });
        server.start();
        try {
            ExoPlayActivity activity = open("link", "http://user:pass@127.0.0.1:" + server.getAddress().getPort() + "/tone.wav", false);
            assertEquals(Player.STATE_READY, ExoPlayActivity.getPlayer().getPlaybackState());
            assertEquals("Basic dXNlcjpwYXNz", authorization.get());
            assertEquals("tone.wav", activity.getControlsBinding().titleText.getText().toString());
            assertEquals("video/*", ExoPlayActivity.getPlayer().getCurrentMediaItem().localConfiguration.mimeType);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void lockMuteOrientationResizeSpeedAndBack() throws Exception {
        ExoPlayActivity activity = open("path", wav("tone.wav", 1).getPath(), false);
        PlayerControlsBinding controls = activity.getControlsBinding();
        Player player = ExoPlayActivity.getPlayer();

        controls.lockButton.performClick();
        assertTrue(ExoPlayActivity.isLocked());
        assertEquals(View.GONE, controls.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, controls.unlockButton.getVisibility());
        assertEquals("Screen locked", overlay(activity));
        controls.unlockButton.performClick();
        assertFalse(ExoPlayActivity.isLocked());
        assertEquals(View.VISIBLE, controls.controlsLayout.getVisibility());
        assertEquals(View.GONE, controls.unlockButton.getVisibility());
        assertEquals("Screen unlocked", overlay(activity));

        controls.muteButton.performClick();
        assertEquals(0f, player.getVolume(), 0f);
        controls.muteButton.performClick();
        assertEquals(1f, player.getVolume(), 0f);

        controls.orientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        controls.orientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        controls.orientationButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());

        controls.resizeButton.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.getPlayerBinding().playerView.getResizeMode());
        assertEquals("Fill", overlay(activity));

        controls.speedButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals(2f, player.getPlaybackParameters().speed, 0f);

        controls.playPauseButton.performClick();
        assertTrue(player.getPlayWhenReady());

        controls.pipButton.performClick();
        assertTrue(activity.isInPictureInPictureMode());
        controls.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysWheelAndScrubbingSeekAndChangeTheVolume() throws Exception {
        ExoPlayActivity activity = open("path", wav("long.wav", 20).getPath(), false);
        Player player = ExoPlayActivity.getPlayer();

        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(10000, player.getCurrentPosition());
        assertEquals("+00:10 [00:20]", overlay(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertEquals("capped at the duration: no jump", "+00:00 [00:20]", overlay(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals("not below 0", 0, player.getCurrentPosition());

        activity.onKeyDown(KeyEvent.KEYCODE_SPACE, null);
        assertTrue(player.getPlayWhenReady());
        player.pause();

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume 6", overlay(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a mouse wheel turned up raises the volume too
        MotionEvent.PointerCoords wheel = new MotionEvent.PointerCoords();
        wheel.setAxisValue(MotionEvent.AXIS_VSCROLL, 1f);
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[] {wheel},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // at the maximum a fresh press boosts the loudness one step, its repeats do not, and a step down takes it back
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.changeTimeRepeat(up, 1, 1));
        assertEquals("Volume " + (max + 1), overlay(activity));
        assertTrue(ExoPlayActivity.getLoudnessEnhancer().getEnabled());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals("Volume " + max, overlay(activity));
        assertFalse(ExoPlayActivity.getLoudnessEnhancer().getEnabled());

        activity.getTimeBarListener().onScrubStart(activity.getControlsBinding().timeBar, 0);
        Screens.until(activity::isSeekPending); // one seek at a time: the next once the player is ready again
        activity.getTimeBarListener().onScrubMove(activity.getControlsBinding().timeBar, 5000);
        assertEquals(5000, player.getCurrentPosition());
        assertEquals("+00:05 [00:20]", overlay(activity));
        // a quick drag: the move made while that seek is pending is dropped, and the drop position is sought
        activity.getTimeBarListener().onScrubMove(activity.getControlsBinding().timeBar, 8000);
        activity.getTimeBarListener().onScrubStop(activity.getControlsBinding().timeBar, 9000, false);
        assertEquals(9000, player.getCurrentPosition());
    }

    @Test
    public void castConnectedOpensTheExpandedControls() throws Exception {
        ExoPlayActivity activity = open("path", wav("tone.wav", 1).getPath(), false);
        CastContext cast = CastContext.getSharedInstance();
        cast.getSessionManager().startSession(true);
        assertEquals("Could not connect to the cast device", ShadowToast.getTextOfLatestToast());
        cast.setCastState(CastState.CONNECTING);
        assertEquals("Connecting to the cast device", ShadowToast.getTextOfLatestToast());

        cast.setCastState(CastState.CONNECTED);
        assertEquals("Connected to the cast device", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unplayableFileShowsTheErrorWithItsDetails() throws Exception {
        File bad = new File(app.getCacheDir(), "bad.mp4");
        Files.writeString(bad.toPath(), "not a video at all");
        ExoPlayActivity activity = open("path", bad.getPath(), true);
        assertNotNull(ExoPlayActivity.getPlayer().getPlayerError());
        Screens.pass(500);
        View root = activity.getWindow().getDecorView();
        TextView text = root.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(ExoPlayActivity.getPlayer().getPlayerError().getLocalizedMessage(), text.getText().toString());
        TextView action = root.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Details", action.getText().toString());

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        action.performClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ExoPlayActivity.getPlayer().getPlayerError().getCause().getLocalizedMessage(),
                shadowOf(details).getMessage().toString());
    }
}
