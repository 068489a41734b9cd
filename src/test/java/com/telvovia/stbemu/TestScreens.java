/*
 * Shared helpers for the Robolectric tests. startMain starts the local portal server on a free
 * port, points the current profile at it, builds MainActivity and runs the main looper. stop shuts
 * the server down again, so each startMain needs a matching stop. The other helpers find fragments
 * and views by type, and apply a preference value the way its dialog would.
 */
package com.telvovia.stbemu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.setup.AppBootstrap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

/** Test support: MainActivity on the portal stand-in (stop() it after), views found by type, and what the user does on the settings screens. */
public final class TestScreens {
    /**
     * Static and shared by every test in the JVM; stop() clears it, so calling stop() again is
     * harmless.
     */
    private static HttpServer portal;

    public static MainActivity startMain() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address to build the profile URL.
        portal = server.PortalServer.start(0, new File("stubs/server/data"));
        Profile profile = AppBootstrap.getInstance().profile;
        profile.portal_url = "http://127.0.0.1:" + portal.getAddress().getPort() + "/";
        // The profile is saved before the activity is built, so the new URL is in place when
        // MainActivity starts.
        profile.save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static void stop() {
        if (portal != null) {
            portal.stop(0);
            portal = null;
        }
    }

    /**
     * Runs the tasks queued on the main looper that are due now, so posted UI work finishes before
     * the test looks at it.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** What a preference's dialog does with the value the user picked. */
    public static void choose(Preference preference, Object value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // A listener that returns false vetoes the change, as in the real dialog, so the value is
        // not stored. With no listener the value is always stored.
        if (listener == null || listener.onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else if (preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            } else {
                ((EditTextPreference) preference).setText((String) value);
            }
        }
        idle();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is tried first, then each child in order, stopping at the
        // first match; the result is null if nothing matches.
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}
