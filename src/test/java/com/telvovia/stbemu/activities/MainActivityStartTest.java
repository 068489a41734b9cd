/*
 * Starts MainActivity against the local portal server and checks the first screen. The splash
 * reaches full progress on its last step and then hides. The toolbar, menu manager and side menu
 * are set up. The active web view has loaded the profile's portal URL with both window interfaces
 * attached. The MAC address dialog shows on start and opens again on F10.
 */
package com.telvovia.stbemu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garveria.stb.R;
import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.gui.DrawerItem;
import com.telvovia.stbemu.gui.MenuManager;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.web.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The start of the app and its main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void startShowsTheMainScreenAndLoadsThePortal() throws Exception {
        try {
            MainActivity activity = TestScreens.startMain();
            Profile profile = AppBootstrap.getInstance().profile;

            // The splash went through the start steps and hides when they complete
            ViewGroup splash = (ViewGroup) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.splash_screen_fragment).getView();
            // The progress bar is child 1 and the status text child 2 of the splash's root view;
            // 100 together with the portal-start text means the last step was reached.
            assertEquals(100, ((ProgressBar) splash.getChildAt(1)).getProgress());
            assertEquals(activity.getString(R.string.splash_screen_progress_starting_portal),
                    ((TextView) splash.getChildAt(2)).getText().toString());
            // Hiding can happen after startMain returns, so the test sleeps and drains the main
            // looper up to 50 times, about five seconds, before asserting GONE.
            for (int i = 0; i < 50 && splash.getVisibility() != View.GONE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.GONE, splash.getVisibility());

            assertTrue(activity.screenButtonsFragment.getToolbar().getTitle().toString()
                    .startsWith(activity.getString(R.string.app_name)));
            assertSame(activity.screenButtonsFragment, MenuManager.getInstance().currentControls);
            assertTrue(activity.findViewById(R.id.btn_ok).hasOnClickListeners());
            ListAdapter menu = activity.binding.drawerList.getAdapter();
            // At least four entries are needed, since the keymap test opens item 3; the first
            // entry is the profile data item.
            assertTrue(menu.getCount() >= 4);
            assertEquals(activity.getString(R.string.change_curr_profile_data), ((DrawerItem) menu.getItem(0)).title);

            // get() fails the test if no window was made.
            BrowserView browser = WebViewNavigator.getInstance().getActiveWindow().get();
            ShadowWebView web = shadowOf(browser);
            assertEquals(profile.portal_url, web.getLastLoadedUrl());
            // Both names are objects the page's JavaScript can reach; the shadow records each
            // added interface by name.
            assertNotNull(web.getJavascriptInterface("stbWindowMgr"));
            assertNotNull(web.getJavascriptInterface("stbScreen"));

            // The MAC address dialog on first start, and again on F10 once it was closed
            AlertDialog mac = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(profile.mac_address, shadowOf(mac).getMessage().toString());
            // After the first dialog is closed with OK, F10 must open a new dialog rather than
            // reshow the old one, hence assertNotSame.
            mac.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F10));
            AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotSame(mac, again);
            assertTrue(again.isShowing());
            assertEquals(profile.mac_address, shadowOf(again).getMessage().toString());
        } finally {
            TestScreens.stop();
        }
    }
}
