/*
 * Starts the main screen before each test and stops it after. In between it presses the on-screen
 * buttons, the toolbar menu and its sub-menus, and checks each effect: the key-event script last
 * evaluated in the active BrowserView, a started activity, a shown dialog, or a change in layout
 * and settings. Expected keys are passed to assertKey as encoded codes, which it splits into
 * keyCode and modifier flags. Taps go through dispatchTouchEvent rather than performClick, so the
 * screen's own handling of a tap on hidden controls runs.
 */
package com.telvovia.stbemu.gui.fragments;

import static org.junit.Assert.*;
import static com.telvovia.stbemu.TestScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garveria.stb.R;
import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.gui.MenuManager;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.web.BrowserView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The screen buttons, the toolbar menu with its aspect-ratio sub-menu, touch controls. */
@RunWith(RobolectricTestRunner.class)
public class ScreenButtonsFragmentTest {
    /**
     * The portal URL is read at start so the reload check can compare against it.
     */
    private String portal;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = TestScreens.startMain();
        portal = AppBootstrap.getInstance().profile.portal_url;
    }

    @After
    public void stop() {
        TestScreens.stop();
    }

    /**
     * The window is read anew each time, because a reload replaces the active window with a new
     * BrowserView.
     */
    private static BrowserView window() {
        return WebViewNavigator.getInstance().getActiveWindow().get();
    }

    // The box's key codes: +1000 shift, +2000 alt.
    private static void assertKey(int code) {
        // Runs queued main-thread work first, so the last click's script has been evaluated. For
        // example, 1009 gives keyCode 9 with shift, and 2082 gives keyCode 82 with alt and no
        // shift, since 2082 % 2000 is 82.
        idle();
        assertEquals(String.format("window.stb_injector.fireEvent('{\"keyCode\":%d,\"charCode\":0,\"altKey\":%b,"
                        + "\"ctrlKey\":false,\"shiftKey\":%b}');", code % 1000, code >= 2000, code % 2000 >= 1000),
                shadowOf(window()).getLastEvaluatedJavascript());
    }

    @Test
    public void buttonsAndMenuSendKeysAndRunTheirActions() {
        // Pairs of button id and expected encoded code, which the loop below reads two at a time.
        int[] buttons = {R.id.btn_ok, 13, R.id.btn_left, 37, R.id.btn_right, 39, R.id.btn_up, 38, R.id.btn_down, 40,
                R.id.btn_channel_plus, 9, R.id.btn_channel_minus, 1009, R.id.btn_PgUp, 33, R.id.btn_PgDown, 34,
                R.id.btn_play_pause, 2082, R.id.btn_backward, 2066, R.id.btn_forward, 2070, R.id.btn_back, 8,
                R.id.btn_volume_up, 107, R.id.btn_volume_down, 109, R.id.btn_red, 112, R.id.btn_green, 113,
                R.id.btn_yellow, 114, R.id.btn_blue, 115};
        for (int i = 0; i < buttons.length; i += 2) {
            activity.findViewById(buttons[i]).performClick();
            assertKey(buttons[i + 1]);
        }
        Menu menu = activity.screenButtonsFragment.getToolbar().getMenu();
        Menu stbKeys = menu.findItem(R.id.extra_buttons).getSubMenu();
        // The same pairing for the extra-buttons sub-menu; its items send keys the way the buttons
        // do.
        int[] items = {R.id.btn_stb_exit, 27, R.id.btn_stb_service, 120, R.id.btn_stb_info, 2089,
                R.id.btn_stb_menu, 122, R.id.btn_stb_app, 123, R.id.btn_change_aspect_ratio, 117};
        for (int i = 0; i < items.length; i += 2) {
            stbKeys.performIdentifierAction(items[i], 0);
            assertKey(items[i + 1]);
        }

        menu.performIdentifierAction(R.id.btn_keyboard, 0);
        // Advances the paused main looper's clock by one second, so work posted with a delay of up
        // to a second runs before the keyboard is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        menu.performIdentifierAction(R.id.preferences, 0);
        assertEquals(AppSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        BrowserView before = window();
        menu.performIdentifierAction(R.id.btn_reload_portal, 0);
        idle();
        assertNotSame(before, window());
        assertEquals(portal, shadowOf(window()).getLastLoadedUrl());

        menu.performIdentifierAction(R.id.btn_show_mac_address, 0);
        idle();
        // The dialog's message must contain the current profile's MAC address.
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .contains(AppBootstrap.getInstance().profile.mac_address));

        menu.performIdentifierAction(R.id.btn_exit, 0);
        assertTrue(activity.isFinishing());
    }

    /** With the controls hidden, the first tap only shows them; the next one presses the button under it. */
    @Test
    public void tapOnHiddenControlsShowsThemWithoutPressing() {
        View channelMinus = activity.findViewById(R.id.btn_channel_minus);
        // hide() puts the controls away without a tap, so the first tap finds them hidden.
        MenuManager.getInstance().hide();
        assertFalse(channelMinus.isShown());
        String before = shadowOf(window()).getLastEvaluatedJavascript();
        tap(channelMinus);
        assertTrue(channelMinus.isShown());
        // The first tap sent no new script, because it only showed the controls.
        assertEquals(before, shadowOf(window()).getLastEvaluatedJavascript());
        tap(channelMinus);
        assertKey(1009);
    }

    private void tap(View view) {
        // The location is in window coordinates because the event enters at the activity's window;
        // the tap lands at the view's centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.id = 0;
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords point = new MotionEvent.PointerCoords();
        point.x = at[0] + view.getWidth() / 2f;
        point.y = at[1] + view.getHeight() / 2f;
        // DOWN then UP with one finger pointer at the same point makes a single tap. Sending it to
        // the activity takes it through the whole view tree, as a real touch would.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{finger},
                    new MotionEvent.PointerCoords[]{point}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle();
    }

    @Test
    public void aspectRatioIsStoredCheckedAndAppliedToThePlayer() {
        Menu menu = activity.screenButtonsFragment.getToolbar().getMenu();
        menu.performIdentifierAction(R.id.btn_stb_aspect_ratio, 0);
        Menu ratios = menu.findItem(R.id.btn_stb_aspect_ratio).getSubMenu();
        ratios.performIdentifierAction(R.id.aspect_ratio_4_3, 0);
        idle();
        // The 4:3 pick is stored as 13 in the loaded settings and, as a string, in the default
        // shared preferences.
        assertEquals(13, (int) AppBootstrap.getInstance().settings.video_aspect_ratio);
        assertEquals("13", PreferenceManager.getDefaultSharedPreferences(activity).getString("video_aspect_ratio", null));
        // After the sub-menu is opened again, the 4:3 item must show as checked.
        menu.performIdentifierAction(R.id.btn_stb_aspect_ratio, 0);
        assertTrue(ratios.findItem(R.id.aspect_ratio_4_3).isChecked());
        // The video frame is 320x470 on the host's screen: 4:3 gives 320x240.
        View surface = activity.findViewById(R.id.video_surface);
        assertEquals(320, surface.getLayoutParams().width);
        assertEquals(240, surface.getLayoutParams().height);
    }

    @Test
    public void switchesToTouchControlsAndBack() {
        View touchLayout = activity.findViewById(R.id.touch_control_layout);
        activity.findViewById(R.id.switch_to_touch).performClick();
        idle();
        // controlsMode 1 means touch controls and 0 means the screen buttons; MenuManager's
        // currentControls follows the mode.
        assertEquals(1, activity.controlsMode);
        assertTrue(MenuManager.getInstance().currentControls instanceof TouchControlFragment);
        assertEquals(View.VISIBLE, touchLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.popup_buttons).getVisibility());

        // The switch button inside the touch layout switches back. The popup buttons show again,
        // and the touch layout is hidden but keeps its space (INVISIBLE).
        touchLayout.findViewById(R.id.switch_to_touch).performClick();
        idle();
        assertEquals(0, activity.controlsMode);
        assertSame(activity.screenButtonsFragment, MenuManager.getInstance().currentControls);
        assertEquals(View.INVISIBLE, touchLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_buttons).getVisibility());
    }
}
