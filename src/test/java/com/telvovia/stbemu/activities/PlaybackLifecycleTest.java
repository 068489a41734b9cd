/*
 * Runs MainActivity with each of the profile's player types and checks how playback follows the
 * activity lifecycle. start() points the profile at a local portal server, picks the player and
 * returns the registry's current one. stream() registers a duration for a URL with
 * ShadowMediaPlayer so the shadow can play it. The tests cover rewinding on pause,
 * picture-in-picture on pause, a failing source shown as a toast, and the key sent to the page
 * when an external player returns.
 */
package com.telvovia.stbemu.activities;

import static org.junit.Assert.*;
import static com.telvovia.stbemu.TestScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.gui.MenuManager;
import com.telvovia.stbemu.player.ExternalPlayer;
import com.telvovia.stbemu.player.IjkPlayer;
import com.telvovia.stbemu.player.control.MediaPlayerWrapper;
import com.telvovia.stbemu.setup.AppBootstrap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import server.PortalServer;

/** The players of the profile, pause and resume, picture-in-picture, the external player, errors. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackLifecycleTest {
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    private MediaPlayerWrapper start(String player) throws IOException {
        server = PortalServer.start(0, new File("stubs/server/data"));
        Profile profile = AppBootstrap.getInstance().profile;
        profile.portal_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        profile.media_player = player;
        profile.save();
        // setup() runs create, start and resume; the controller is kept so the tests can pause and
        // resume the activity later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get().playerRegistry.getCurrentPlayer();
    }

    @After
    public void stop() {
        // Each of the three tests calls start(), so server is set by the time this runs.
        server.stop(0);
    }

    private String stream(String name, long duration) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        // The shadow player needs media info for a data source before it can play it; the duration
        // is in milliseconds, e.g. 120000 is two minutes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(controller.get(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        return url;
    }

    @Test
    public void pauseInBackgroundRewindsFiveSecondsAndResumes() throws Exception {
        AppBootstrap.getInstance().settings.pause_media_in_background = true;
        MediaPlayerWrapper player = start("ijk");
        assertTrue(player instanceof IjkPlayer);
        player.play(stream("a.ts", 120000));
        idle();
        // Worked case: the resume time is set to 60000 ms. Pausing in the background saves it
        // minus 5000, giving 55000. While paused, the position stays at 60000 through 3 s of
        // looper time. After resuming and 1 s more, the position is 55000 + 1000 = 56000, so
        // playback restarted from the saved time.
        AppBootstrap.getInstance().profile.video_resume_time = 60000;
        player.resume();
        idle();
        controller.pause();
        assertEquals(55000, AppBootstrap.getInstance().profile.video_resume_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(60000, player.getPosition());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(56000, player.getPosition());

        String broken = "http://127.0.0.1:" + server.getAddress().getPort() + "/broken.ts";
        // addException makes the shadow fail this source with the given IOException, and the app
        // shows its message as a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(controller.get(), Uri.parse(broken)), new IOException("cannot open"));
        player.play(broken);
        idle();
        assertEquals("cannot open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureInPictureOnPauseKeepsPlaying() throws Exception {
        AppBootstrap.getInstance().settings.pip_mode_on_pause = true;
        MediaPlayerWrapper player = start("exo");
        player.play(stream("b.ts", 120000));
        idle();
        controller.pause();
        // With pip_mode_on_pause set, pausing enters picture-in-picture. The mode-change callback
        // is then called by hand, and MenuManager stays disabled while in that mode.
        assertTrue(controller.get().isInPictureInPictureMode());
        controller.get().onPictureInPictureModeChanged(true);
        assertFalse(MenuManager.getInstance().enabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time must move the player on by at least 2000 ms, which shows
        // playback went on through the pause.
        assertTrue(player.getPosition() >= 2000);
    }

    @Test
    public void externalPlayerReturnSendsTheChosenKey() throws Exception {
        Profile profile = AppBootstrap.getInstance().profile;
        profile.external_player_send_key_event = true;
        profile.external_player_send_back_key_event = true;
        MediaPlayerWrapper player = start("external");
        assertTrue(player instanceof ExternalPlayer);
        player.play("http://127.0.0.1:1/c.ts");
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals("http://127.0.0.1:1/c.ts", started.intent.getDataString());
        // receiveResult delivers RESULT_OK to the activity as if the external player had finished,
        // which triggers the key sent to the page.
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        // BACK is the box's EXIT key, code 27.
        assertTrue(shadowOf(WebViewNavigator.getInstance().getActiveWindow().get()).getLastEvaluatedJavascript()
                .contains("{\"keyCode\":27,"));
    }
}
