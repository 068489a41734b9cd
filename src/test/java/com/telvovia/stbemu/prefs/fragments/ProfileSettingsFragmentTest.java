/*
 * Runs one long scenario on the current profile's settings screen. The Profile from AppBootstrap
 * is the object the fragment writes to, so each change is checked directly on it. The profile gets
 * an unknown model before MainActivity starts, and the first side-menu entry then launches
 * AppSettings with a ProfileSettingsFragment. The scenario covers model and firmware fallbacks,
 * device-id derivation and reset, the media player choice, and installing and then removing an
 * internal portal from a tar archive. The install helper drives the file chooser and waits out the
 * progress dialog, and sha256 computes the expected ids.
 */
package com.telvovia.stbemu.prefs.fragments;

import static com.telvovia.stbemu.TestScreens.choose;
import static com.telvovia.stbemu.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.garveria.stb.R;
import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.emulation.models.storage.PortalPaths;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.player.ExternalPlayer;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.setup.AppBootstrap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

/** The current profile's settings, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsFragmentTest {

    @After
    public void stop() {
        TestScreens.stop();
    }

    @Test
    public void modelListsDeviceIdsPlayerAndInternalPortal() throws Exception {
        Profile profile = AppBootstrap.getInstance().profile;
        // Set before MainActivity starts, so the fragment meets the unknown model when it first
        // loads.
        profile.stb_model = "MAG999";
        MainActivity main = TestScreens.startMain();
        ListView sideMenu = main.binding.drawerList;
        sideMenu.getAdapter().getView(0, null, sideMenu).performClick();
        AppSettings settings = Robolectric.buildActivity(AppSettings.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ProfileSettingsFragment fragment = TestScreens.fragment(settings, ProfileSettingsFragment.class);

        // Unknown values fall back; each list is filled from the choice above it.
        assertEquals("MAG250", ((ListPreference) fragment.findPreference("stb_model")).getValue());
        ListPreference firmware = (ListPreference) fragment.findPreference("firmware");
        // Firmware, user agent and resolution all follow from the fallback model: its two
        // firmwares, the first one chosen, and that firmware's user agent and resolution.
        assertEquals(Arrays.asList("0.2.18-r14", "custom"), Arrays.asList(firmware.getEntryValues()));
        assertEquals("0.2.18-r14", profile.firmware);
        assertTrue(profile.user_agent.contains("MAG200 stbapp"));
        assertEquals("1280x720", profile.display_resolution);
        // Firmware settings stay disabled until the "custom" firmware is chosen.
        assertFalse(fragment.findPreference("firmware_settings").isEnabled());
        choose(firmware, "custom");
        assertTrue(fragment.findPreference("firmware_settings").isEnabled());

        choose(fragment.findPreference("send_device_id"), true);
        choose(fragment.findPreference("device_id_seed"), "abc");
        // With sending on, the id is the SHA-256 of the seed written as 64 upper-case hex digits.
        assertEquals(sha256("abc"), profile.device_id);
        choose(fragment.findPreference("use_mac_based_device_id"), true);
        // A MAC-based id makes the id field read-only.
        assertFalse(fragment.findPreference("device_id").isEnabled());
        Preference reset = fragment.findPreference("reset_device_id_btn");
        // The click only opens a confirmation dialog, an appcompat one, which is why the cast uses
        // the support AlertDialog. Pressing its positive button performs the reset.
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the confirmed reset the seed is empty. Because the MAC-based option is on, the id
        // is recomputed from the MAC address.
        assertEquals("", profile.device_id_seed);
        assertEquals(sha256(profile.mac_address), profile.device_id);

        ListPreference mediaPlayer = (ListPreference) fragment.findPreference("media_player");
        // Finds the label for the "external" value by its index in the values array, so the check
        // holds in any list order.
        assertEquals("External player", mediaPlayer.getEntries()[Arrays.asList(mediaPlayer.getEntryValues()).indexOf("external")]);
        choose(mediaPlayer, "external");
        // Choosing the preference switches the player held by the injected DeviceManager at once.
        assertTrue(((DeviceManager) Injector.networkModule.provide(DeviceManager.class)).getCurrentPlayer() instanceof ExternalPlayer);

        // Packed as "tar -czf portal.tgz -C dir .": its first entry is "./".
        File dir = new File(Environment.getExternalStorageDirectory(), "dir");
        // Two of the three files sit in nested folders, so unpacking must recreate subdirectories.
        String[] files = {"index.html", "js/app.js", "js/lib/util.js"};
        for (String name : files) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
        File archive = new File(Environment.getExternalStorageDirectory(), "portal.tgz");
        // Needs a tar binary on the machine's path. A non-zero exit fails here, before any install
        // is tried.
        assertEquals(0, new ProcessBuilder("tar", "-czf", archive.getPath(), "-C", dir.getPath(), ".").start().waitFor());
        Preference install = fragment.findPreference("install_portal_button");
        File notArchive = new File(Environment.getExternalStorageDirectory(), "notes.tgz");
        // Has the archive's extension but holds plain text, so the install must reject it.
        Files.write(notArchive.toPath(), "no archive".getBytes());
        // The bad file goes first, so the successful install that follows comes after a failed
        // attempt.
        assertEquals("Cannot install the internal portal", install(install, notArchive));
        assertEquals("The internal portal is installed", install(install, archive));
        // The install location depends on the profile's uuid. Each file must come back holding its
        // own name, as written above.
        File portal = new File(PortalPaths.getInternalPortalPath(settings, profile.uuid));
        for (String name : files) {
            assertEquals(name, new String(Files.readAllBytes(new File(portal, name).toPath())));
        }

        // Reopening the profile builds a new fragment, whose button title shows that a portal is
        // now installed.
        AppSettings.openProfile(settings, profile.id); // as from the profile list
        idle();
        Preference remove = TestScreens.fragment(settings, ProfileSettingsFragment.class).findPreference("install_portal_button");
        assertEquals(settings.getString(R.string.btn_remove_internal_portal), remove.getTitle());
        // With a portal present, the same button removes it with no dialog, and its title switches
        // back.
        remove.getOnPreferenceClickListener().onPreferenceClick(remove);
        assertFalse(portal.exists());
        assertEquals(settings.getString(R.string.btn_install_internal_portal), remove.getTitle());
    }

    /** Picks the archive in the install button's chooser; the message of the dialog that ends the unpacking. */
    private static String install(Preference install, File archive) throws Exception {
        // The click opens a chooser listing file names. The archive is picked by its name, so it
        // must appear among the chooser's items.
        install.getOnPreferenceClickListener().onPreferenceClick(install);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(Arrays.asList(shadowOf(chooser).getItems()).indexOf(archive.getName()));
        // Unpacking runs behind a progress dialog. Up to 100 rounds of 50 ms, about 5 seconds,
        // drain the looper until some other dialog is the latest.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog; i++) {
            Thread.sleep(50);
            idle();
        }
        // If the wait runs out, this reads the progress dialog's own message, and the caller's
        // assertEquals fails on it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String sha256(String text) throws Exception {
        // The digest is read as a positive BigInteger and padded to 64 upper-case digits, so
        // leading zero bytes keep their place: a first byte of 0x0A still gives a leading "0A".
        return String.format("%064X", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))));
    }
}
