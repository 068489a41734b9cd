/*
 * Starts the main screen, adds a remote control and its key rows to the database, waits for the
 * input handler to load its key maps, then sends KeyEvents through the active BrowserView. Each
 * press first clears the last evaluated script, so the returned JSON, or null, is exactly what
 * that press sent to the page. A long press is modelled as a down with repeat 1 and
 * FLAG_LONG_PRESS. The device name set on an event picks the per-device map; a null name leaves
 * the event without a device.
 */
package com.telvovia.stbemu.input;

import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;

import com.garveria.stb.R;
import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.database.DBRemoteControlDao;
import com.telvovia.stbemu.database.KeyMapping;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.RemoteControl;
import com.telvovia.stbemu.gui.MenuManager;
import com.telvovia.stbemu.player.ExoPlayer;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.web.BrowserView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.util.ReflectionHelpers;

/** The key-map rules: remote keys become the portal page's key events. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest {
    private MainActivity activity;
    private BrowserView browser;
    private InputHandler keys;

    /** Counts the track switches asked for. */
    public static class TrackPlayer extends ExoPlayer {
        static int audio, subtitle;

        @Override
        public void switchAudioTrack(int direction) {
            audio += direction;
        }

        @Override
        public void switchSubtitle(int direction) {
            subtitle += direction;
        }
    }

    /**
     * The trailing comma makes the match exact, so key(11) does not match a script whose keyCode
     * is 117.
     */
    private static String key(int code) {
        return "{\"keyCode\":" + code + ",";
    }

    @Test
    public void remoteKeys() throws Exception {
        // The rows are (key, action, long press) triples; all five here are short-press app
        // actions on the test-rc remote.
        start("test-rc", 201, "APP_ACTION_NEXT_AUDIO_LANG", false, 202, "APP_ACTION_PREV_SUBTITLE", false,
                203, "APP_ACTION_SELECT_ASPECT_RATIO", false, 204, "APP_ACTION_SELECT_PROFILE", false,
                205, "APP_ACTION_MENU", false);
        // Registers TrackPlayer and creates it under the name tracks, so the audio and subtitle
        // actions below reach its counters.
        keys.deviceManager.register("tracks", 0, TrackPlayer.class);
        keys.deviceManager.create("tracks");
        // the per-device map of a default remote, typed characters as key combinations
        assertTrue(press(ACTION_DOWN, 180, 0, "sun7i-ir").contains(key(117)));
        assertEquals("{\"keyCode\":65,\"charCode\":65,\"altKey\":false,\"ctrlKey\":false,\"shiftKey\":true}",
                press(new KeyEvent(0, 0, ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON, 0, 0,
                        KeyEvent.FLAG_FROM_SYSTEM)));
        // the app's own actions
        press(ACTION_DOWN, 201, 0, "test-rc");
        assertNull(press(ACTION_DOWN, 202, 0, "test-rc"));
        assertEquals(1, TrackPlayer.audio);
        assertEquals(-1, TrackPlayer.subtitle);
        Menu menu = activity.screenButtonsFragment.getMenuClickListener().menu;
        press(ACTION_DOWN, 203, 0, "test-rc");
        // 203 opens the aspect-ratio choice with the auto item checked.
        assertTrue(menu.findItem(R.id.aspect_ratio_auto).isChecked());
        MenuManager.getInstance().setVisible(true);
        // With the menu visible, the 205 press must leave it hidden.
        press(ACTION_DOWN, 205, 0, "test-rc");
        assertFalse(MenuManager.getInstance().isShowing());
        // the remote's MENU opens the toolbar's menu
        press(ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0, null);
        press(ACTION_UP, KeyEvent.KEYCODE_MENU, 0, null);
        assertTrue(activity.screenButtonsFragment.getToolbar().isOverflowMenuShowing());
        // F7 from this named device opens the settings screen, which is started from the
        // application context.
        press(ACTION_DOWN, KeyEvent.KEYCODE_F7, 0, "aml_keypad");
        assertEquals(AppSettings.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // BACK held: the app exits, and the short BTN_EXIT does not follow on release
        assertNull(press(ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, null));
        assertNull(press(ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, null));
        assertTrue(activity.isFinishing());
        assertNull(press(ACTION_UP, KeyEvent.KEYCODE_BACK, 0, null));
        // the profile sub-menu lists the profiles; a pick makes that profile current
        Profile second = new Profile("Second");
        keys.database.insert(second);
        press(ACTION_DOWN, 204, 0, "test-rc");
        SubMenu profiles = menu.findItem(R.id.menu_select_profile).getSubMenu();
        // Item 0 is the profile that existed at start, so the new profile is listed second; its
        // menu item id is its database id.
        assertEquals("Second", profiles.getItem(1).getTitle().toString());
        profiles.performIdentifierAction(second.id.intValue(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.id, AppBootstrap.getInstance().profile.id);
    }

    @Test
    public void keyMapResolution() throws Exception {
        // long press row first, then the short one; a long-press-only key; a key on both maps
        start("rule-rc", 211, "BTN_GREEN", true, 211, "BTN_RED", false, 212, "BTN_BLUE", true,
                213, "BTN_YELLOW", false);
        RemoteControl predefined = keys.database.findOne(RemoteControl.class, DBRemoteControlDao.Properties.Name.eq("-predefined-"));
        keys.database.insert(new KeyMapping(null, 213, "BTN_TV", false, true, predefined.id));
        // Waits until 213 resolves for an event with no device, which happens through
        // -predefined-.
        load(213, null);

        // A down on a key that has a long row is held back. Repeat 1 sends BTN_GREEN (113), and
        // its release then sends nothing. A plain down then up sends the short BTN_RED (112) on
        // release.
        assertNull(press(ACTION_DOWN, 211, 0, "rule-rc"));
        assertTrue(press(ACTION_DOWN, 211, 1, "rule-rc").contains(key(113)));
        assertNull(press(ACTION_UP, 211, 0, "rule-rc"));
        assertNull(press(ACTION_DOWN, 211, 0, "rule-rc"));
        assertTrue(press(ACTION_UP, 211, 0, "rule-rc").contains(key(112)));
        // A key with only a long row has no mapping for a release, and a plain down sends nothing
        // until the long press.
        assertFalse(keys.hasKeyMapping(212, event(ACTION_UP, 212, 0, "rule-rc")));
        assertNull(press(ACTION_DOWN, 212, 0, "rule-rc"));
        assertTrue(press(ACTION_DOWN, 212, 1, "rule-rc").contains(key(115)));
        // the device's own map wins; other devices fall back to -predefined-
        assertTrue(press(ACTION_DOWN, 213, 0, "rule-rc").contains(key(114)));
        assertTrue(press(ACTION_DOWN, 213, 0, "other").contains(key(121)));
        // A key that is on no map has no mapping.
        assertFalse(keys.hasKeyMapping(214, event(ACTION_DOWN, 214, 0, "rule-rc")));
    }

    /** Starts the app, adds a remote with (key, action, long press) rows. */
    private void start(String remote, Object... rows) throws Exception {
        // The active window's BrowserView owns the InputHandler whose database and maps are
        // filled.
        activity = TestScreens.startMain();
        browser = WebViewNavigator.getInstance().getActiveWindow().get();
        keys = browser.getInputHandler();
        RemoteControl rc = new RemoteControl();
        rc.name = remote;
        keys.database.insert(rc);
        for (int i = 0; i < rows.length; i += 3) {
            keys.database.insert(new KeyMapping(null, (Integer) rows[i], (String) rows[i + 1], (Boolean) rows[i + 2], true, rc.id));
        }
        // Only the last row's key is probed; load then waits a little longer for the other rows.
        load((Integer) rows[rows.length - 3], remote);
    }

    /** The key maps fill on a background thread. */
    private void load(int key, String device) throws InterruptedException {
        // updateKeyLists fills the maps off the main thread. hasKeyMapping is polled at most 200
        // times, 20 ms apart, and the final 100 ms gives the fill time to finish past the one key
        // probed.
        keys.updateKeyLists();
        for (int i = 0; i < 200 && !keys.hasKeyMapping(key, event(ACTION_DOWN, key, 0, device)); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
    }

    @After
    public void stop() {
        TestScreens.stop();
    }

    private static KeyEvent event(int action, int code, int repeat, String device) {
        long time = SystemClock.uptimeMillis();
        // Only repeat 1 carries FLAG_LONG_PRESS, which is what the key maps treat as a long press.
        KeyEvent event = new KeyEvent(time, time, action, code, repeat, 0, 0, 0,
                KeyEvent.FLAG_FROM_SYSTEM | (repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0));
        // The shadow attaches an InputDevice with this name, and the handler picks that device's
        // map by it.
        if (device != null) {
            ((ShadowInputEvent) Shadow.extract(event)).setDevice(ShadowInputDevice.makeInputDeviceNamed(device));
        }
        return event;
    }

    private String press(int action, int code, int repeat, String device) {
        return press(event(action, code, repeat, device));
    }

    /** Dispatches to BrowserView as the WebView does; gives the key event sent to the page, or null. */
    private String press(KeyEvent event) {
        // Clears the shadow's field through reflection, so a press that sends nothing returns null
        // instead of an earlier script.
        ReflectionHelpers.setField(shadowOf(browser), "lastEvaluatedJavascript", null);
        // dispatch calls the browser's key callbacks with the browser's dispatcher state, which
        // tracks held keys as it would for the view.
        event.dispatch(browser, browser.getKeyDispatcherState(), browser);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(browser).getLastEvaluatedJavascript();
        // The regex keeps only the JSON inside fireEvent('...'), so
        // window.stb_injector.fireEvent('{...}'); becomes {...}.
        return script == null ? null : script.replaceAll("^.*fireEvent\\('(.*)'\\);$", "$1");
    }
}
