/*
 * Drives the common settings screen the way a user reaches it. MainActivity starts, the second
 * side-menu entry is clicked, and AppSettings is built from the intent that click records. Three
 * preferences are then changed through TestScreens.choose, and the side effect of each is checked:
 * the keyboard type enables its dependent options, turning the remote control off shows a toast,
 * and the app language switches the application locale.
 */
package com.telvovia.stbemu.prefs.fragments;

import static com.telvovia.stbemu.TestScreens.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.widget.ListView;

import com.garveria.stb.R;
import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Common settings, opened from the side menu (settings password protection off, as on a fresh install). */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingsFragmentTest {

    @After
    public void stop() {
        TestScreens.stop();
    }

    @Test
    public void keyboardOptionsRemoteControlAndLanguage() throws Exception {
        MainActivity main = TestScreens.startMain();
        ListView sideMenu = main.binding.drawerList;
        // Position 1 is the common-settings entry; position 0 opens the profile settings.
        // Robolectric only records the started intent, so the next statement builds the activity
        // from it.
        sideMenu.getAdapter().getView(1, null, sideMenu).performClick();
        AppSettings settings = Robolectric.buildActivity(AppSettings.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        CommonSettingsFragment fragment = TestScreens.fragment(settings, CommonSettingsFragment.class);

        Preference languages = fragment.findPreference("keyboard_languages");
        Preference focus = fragment.findPreference("keyboard_show_focus");
        // Both options depend on the keyboard type. With the initial type neither is enabled, and
        // choosing "1" enables both.
        assertFalse(languages.isEnabled() || focus.isEnabled());
        choose(fragment.findPreference("keyboard_type"), "1");
        assertTrue(languages.isEnabled() && focus.isEnabled());

        choose(fragment.findPreference("rc_enabled"), false);
        assertEquals(settings.getString(R.string.stopping_remote_control_service), ShadowToast.getTextOfLatestToast());

        // The locale is read from the application's resources, so the change must reach the whole
        // app and not just this activity.
        choose(fragment.findPreference("app_language"), "de");
        assertEquals("de", App.getAppResources().getConfiguration().locale.getLanguage());
    }
}
