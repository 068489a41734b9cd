/*
 * Checks the profile list behind the settings password. Protection is turned on and saved, then a
 * wrong and then the right password are typed into the gate dialog opened from the toolbar menu,
 * and only the right one starts AppSettings. Inside, the second header opens the list, a profile
 * is added and opened, and the current profile is removed, first by cancelling and then by
 * confirming. The list helper fetches the ListView again and has Robolectric build its rows, so it
 * is called again after each change.
 */
package com.telvovia.stbemu.prefs.fragments;

import static com.telvovia.stbemu.TestScreens.find;
import static com.telvovia.stbemu.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import com.garveria.stb.R;
import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.setup.AppBootstrap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile list, reached from the toolbar menu behind the settings password. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesFragmentTest {

    @After
    public void stop() {
        TestScreens.stop();
    }

    @Test
    public void listAddOpenAndRemoveAfterConfirming() throws Exception {
        AppBootstrap state = AppBootstrap.getInstance();
        state.settings.settings_password_protection = true;
        state.settings.settings_password = "1234";
        // Saved before MainActivity starts, so the activity sees protection on from its first use.
        state.database.save(state.settings);
        MainActivity main = TestScreens.startMain();
        for (String password : new String[]{"0000", "1234"}) {
            // The first round shows nothing started before any password was typed; the second
            // shows that "0000" started nothing either.
            assertNull(shadowOf(main).getNextStartedActivity());
            find(main.getWindow().getDecorView(), Toolbar.class).getMenu().performIdentifierAction(R.id.preferences, 0);
            AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(gate).getView()).setText(password);
            gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        AppSettings settings = Robolectric.buildActivity(AppSettings.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Header 1 opens the profile list, which holds one row while only the default profile
        // exists.
        shadowOf(settings.getListView()).performItemClick(1);
        idle();
        assertEquals(1, list(settings).getCount());

        settings.findViewById(R.id.btn_add_profile).performClick();
        idle();
        ProfileSettingsFragment added = TestScreens.fragment(settings, ProfileSettingsFragment.class);
        // Adding a profile opens its settings at once, named with the new-profile string.
        assertEquals(settings.getString(R.string.new_profile_name), added.profile.name);
        // Popping the back stack returns to the list, which now shows two rows in creation order.
        settings.getFragmentManager().popBackStackImmediate();
        ListView list = list(settings);
        assertEquals("Default", list.getItemAtPosition(0).toString());
        assertEquals(added.profile.name, list.getItemAtPosition(1).toString());

        // Clicking the name in row 0 opens the settings of that profile, which is the current one.
        list.getChildAt(0).findViewById(R.id.stb_name).performClick();
        idle();
        assertEquals(state.profile.id, TestScreens.fragment(settings, ProfileSettingsFragment.class).profile.id);
        settings.getFragmentManager().popBackStackImmediate();

        // Removing the current profile: cancelled first, then confirmed; the other one becomes current.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Rows must be built before getChildAt can reach them, so the list is reloaded each
            // round. The negative button leaves both profiles in place.
            list = list(settings);
            list.getChildAt(0).findViewById(R.id.stb_rem_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        // The remaining profile is the one added, and it is now AppBootstrap's current profile.
        assertEquals(1, list.getCount());
        assertEquals(added.profile.id, ((com.telvovia.stbemu.prefs.adapters.ProfileItem) list.getItemAtPosition(0)).profile.id);
        assertEquals(added.profile.id, state.profile.id);
    }

    private static ListView list(AppSettings settings) {
        ListView list = (ListView) settings.findViewById(R.id.stb_profile_list);
        // Creates the child views, so getChildAt returns rows and not null.
        shadowOf(list).populateItems();
        return list;
    }
}
