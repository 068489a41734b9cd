/*
 * Tests the update settings screen on its own. updateScreen builds an AppSettings intent that
 * shows only UpdateSettingsFragment, with no header list. The first test checks for updates
 * against a local HTTP server on port 18080 serving stubs/server/data, then follows the last-check
 * preference into UpdatesInfoActivity. The second checks with no server, closes the screen first,
 * and expects RxJava's global error handler to receive nothing. await polls a condition while
 * draining the main looper, so work posted to the main thread runs between polls.
 */
package com.telvovia.stbemu.prefs.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garveria.stb.R;
import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.UpdatesInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateSettingsFragmentTest {
    /** The feed holds 1.1.5 (older than the installed versionCode 10100602) and 1.1.7. */
    @Test
    public void checkNowThenUpdatesListWithIgnored() throws Exception {
        // Port 18080 is fixed, so the test cannot start if another process holds it. The server is
        // stopped in finally whatever happens.
        HttpServer server = PortalServer.start(18080, new File("stubs/server/data"));
        try {
            AppSettings settings = Robolectric.buildActivity(AppSettings.class, updateScreen()).setup().get();
            // With no headers the activity holds just this fragment, so index 0 is it.
            UpdateSettingsFragment fragment = (UpdateSettingsFragment) settings.getFragmentManager().getFragments().get(0);
            Preference last = fragment.findPreference("last_check_timestamp");
            // The summary before any check, kept to prove the check changed it.
            String never = last.getSummary().toString();
            Preference button = fragment.findPreference("btn_check_updates");
            button.getOnPreferenceClickListener().onPreferenceClick(button);
            // While the check runs, the summary reads "...". await returns once it changes, or
            // after 200 rounds of 25 ms, about 5 seconds.
            await(() -> !"...".equals(button.getSummary().toString()));
            // Of the two feed entries only the newer one counts as new.
            assertEquals("New updates available: 1", button.getSummary().toString());
            assertNotEquals(never, last.getSummary().toString());
            assertTrue(last.getSummary().toString().matches("Last check: .+, next check: on next start"));

            // Clicking the last-check line starts UpdatesInfoActivity, which is built from the
            // recorded intent.
            last.getOnPreferenceClickListener().onPreferenceClick(last);
            UpdatesInfoActivity info = Robolectric.buildActivity(UpdatesInfoActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            ListAdapter list = ((ListView) info.findViewById(R.id.update_list)).getAdapter();
            await(() -> list.getCount() > 0);
            assertEquals(1, list.getCount());
            assertEquals("1.1.7 - Fixes in the key maps and backups", list.getItem(0).toString());
            ((CheckBox) info.findViewById(R.id.show_ignored_updates_checkBox)).setChecked(true);
            assertEquals(2, list.getCount());
        } finally {
            server.stop(0);
        }
    }

    /** With no feed server the check fails; its answer comes when the screen is closed already. */
    @Test
    public void failedCheckAfterTheScreenIsClosed() {
        List<Throwable> errors = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected here instead of being thrown.
        RxJavaPlugins.setErrorHandler(errors::add);
        // IO work runs on the calling thread, so the request fails during the click and not on a
        // background thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            ActivityController<AppSettings> controller = Robolectric.buildActivity(AppSettings.class, updateScreen()).setup();
            UpdateSettingsFragment fragment = (UpdateSettingsFragment) controller.get().getFragmentManager().getFragments().get(0);
            Preference button = fragment.findPreference("btn_check_updates");
            button.getOnPreferenceClickListener().onPreferenceClick(button);
            controller.pause().stop().destroy();
            // Queued main-thread work runs only now, after destroy, so the failed check is
            // answered with the screen gone.
            shadowOf(Looper.getMainLooper()).idle();
            // An empty list means no error escaped to the global handler.
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Restores RxJava's default hooks so later tests are unaffected.
            RxJavaPlugins.reset();
        }
    }

    static Intent updateScreen() {
        // EXTRA_SHOW_FRAGMENT together with EXTRA_NO_HEADERS makes the PreferenceActivity show
        // this fragment alone.
        return new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, UpdateSettingsFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Returns quietly when time runs out, leaving the assertion that follows to report the
        // failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
