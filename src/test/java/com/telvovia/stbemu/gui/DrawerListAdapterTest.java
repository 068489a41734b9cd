/*
 * Drives the main screen's side menu by building each drawer row through its adapter and clicking
 * it, then checks what that row did: the intent recorded by the activity's shadow, or, for the
 * reload row, the swap of the active browser window. Rows are checked at positions 0 to 4 and then
 * 6. TestScreens starts the main screen, and the finally block stops it even when an assertion
 * fails.
 */
package com.telvovia.stbemu.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.KeymapActivity;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.activities.UpdatesInfoActivity;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.prefs.fragments.CommonSettingsFragment;
import com.telvovia.stbemu.prefs.fragments.ProfileSettingsFragment;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.web.BrowserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu, with the backup screen and the update check it starts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerListAdapterTest {

    @Test
    public void sideMenuOpensProfileAndCommonSettingsReloadsAndOpensKeyMaps() throws Exception {
        try {
            MainActivity activity = TestScreens.startMain();
            Profile profile = AppBootstrap.getInstance().profile;
            String portal = profile.portal_url;
            ListView list = activity.binding.drawerList;

            // getView builds a new row view, since no recycled view is passed, and its click runs
            // the row's action. Position 0 opens the settings screen on the profile fragment for
            // the current profile.
            list.getAdapter().getView(0, null, list).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppSettings.class.getName(), intent.getComponent().getClassName());
            assertEquals(ProfileSettingsFragment.class.getName(), intent.getStringExtra(AppSettings.EXTRA_SHOW_FRAGMENT));
            // The cast makes assertEquals(long, long) compare against the bundle's primitive long
            // instead of comparing a boxed value with an Object.
            assertEquals((long) profile.id, intent.getBundleExtra(AppSettings.EXTRA_SHOW_FRAGMENT_ARGUMENTS).getLong("extra_profile_id"));

            list.getAdapter().getView(1, null, list).performClick();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppSettings.class.getName(), intent.getComponent().getClassName());
            assertEquals(CommonSettingsFragment.class.getName(), intent.getStringExtra(AppSettings.EXTRA_SHOW_FRAGMENT));

            BrowserView before = WebViewNavigator.getInstance().getActiveWindow().get();
            list.getAdapter().getView(2, null, list).performClick();
            // Idling runs the work the click queued on the main looper before the active window is
            // read again. The reload must swap in a new BrowserView that loads the profile's
            // portal URL.
            shadowOf(Looper.getMainLooper()).idle();
            BrowserView after = WebViewNavigator.getInstance().getActiveWindow().get();
            assertNotSame(before, after);
            assertEquals(portal, shadowOf(after).getLastLoadedUrl());

            list.getAdapter().getView(3, null, list).performClick();
            assertEquals(KeymapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            list.getAdapter().getView(4, null, list).performClick();
            assertEquals(SaveRestoreSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Position 5 is skipped here; it opens the provider list, which
            // ProviderListFragmentTest drives.
            list.getAdapter().getView(6, null, list).performClick();
            assertEquals(UpdatesInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TestScreens.stop();
        }
    }
}
