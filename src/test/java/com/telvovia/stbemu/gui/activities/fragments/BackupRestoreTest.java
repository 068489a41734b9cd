/*
 * Drives the backup screen through its real buttons and checks the results in the database and in
 * the backup directory. A saved backup is a zip holding settings.json, profiles.json and
 * remote_controls.json. Some tests build such a zip by hand, holding only profiles.json, to give
 * restore a clashing id, an unreadable file or an old app_version. restoreFirst always takes the
 * top listed backup and confirms it, so each test that restores leaves just one backup in the
 * list.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garveria.stb.R;
import com.telvovia.stbemu.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.DBPortalData;
import com.telvovia.stbemu.database.KeyMapping;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.RemoteControl;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Backup and restore on the backup screen; backup names and dates; old backups migrated. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Both fields belong to each test instance. dir is the folder that backups are written to and
     * listed from. The tests expect it to start with no backup in it, because one save must leave
     * exactly one file.
     */
    final DatabaseManager db = DatabaseManager.getInstance();
    final File dir = new File(SaveRestoreSettingsActivity.getBackupDirectory());

    /** Opens the backup screen and presses one of its menu buttons. */
    static SaveRestoreSettingsActivity open(int button) {
        // setup() takes the activity through create, start and resume, so its buttons are laid out
        // and clickable. Idling the main looper lets the fragment that the button opens attach
        // before the caller looks up its views.
        SaveRestoreSettingsActivity activity = Robolectric.buildActivity(SaveRestoreSettingsActivity.class).setup().get();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void saveBackup() {
        // The idle after the save lets the result dialog appear;
        // backupHoldsSettingsProfilesAndRemoteControlsAsJson reads the file path from that dialog.
        open(R.id.open_save_backup_fragment).findViewById(R.id.btn_save_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first listed backup and confirms. */
    static void restoreFirst() {
        ListView list = (ListView) open(R.id.open_restore_backup_fragment).findViewById(R.id.backup_file_list);
        // Clicking position 0 picks the top row and opens an AlertDialog asking for confirmation;
        // restore starts only from its positive button.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts a profile and one portal-data row with key token and value name-token, linked
     * through the id the insert gave the profile. For example, "Second" gets "Second-token".
     */
    Profile addProfileWithData(String name) {
        Profile profile = new Profile(name);
        db.insert(profile);
        DBPortalData data = new DBPortalData();
        data.key = "token";
        data.value = name + "-token";
        data.profileId = profile.id;
        db.insert(data);
        return profile;
    }

    @Test
    public void backupHoldsSettingsProfilesAndRemoteControlsAsJson() throws Exception {
        // The settings sit in the row with id 1. The language is changed before saving to show
        // that the backup copies the current values.
        AppSettings settings = db.getById(AppSettings.class, 1L);
        settings.app_language = "de";
        db.update(settings);
        addProfileWithData("Second");

        saveBackup();

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(files[0].getPath()));
        try (ZipFile zip = new ZipFile(files[0])) {
            String settingsJson = IOUtils.toString(zip.getInputStream(zip.getEntry("settings.json")));
            String profiles = IOUtils.toString(zip.getInputStream(zip.getEntry("profiles.json")));
            String remotes = IOUtils.toString(zip.getInputStream(zip.getEntry("remote_controls.json")));
            // These are substring checks on compact JSON. The portal data must be nested under its
            // profile and hold only key and value.
            assertTrue(settingsJson, settingsJson.contains("\"app_language\":\"de\""));
            assertTrue(profiles, profiles.contains("\"name\":\"Second\"")
                    && profiles.contains("\"dbPortalDataList\":[{\"key\":\"token\",\"value\":\"Second-token\"}]"));
            assertTrue(remotes, remotes.contains("{\"name\":\"-predefined-\",\"keys\":[{\"key\":4,\"action\":\"BTN_EXIT\""));
            // Both files carry the app version in their metadata.
            // backupOlderThan10080000GoesThroughDataMigration uses a lower value there to send a
            // backup through migration.
            assertTrue(profiles.contains("\"app_version\":10100602") && remotes.contains("\"app_version\":10100602"));
        }
    }

    @Test
    public void backupsAreListedByNameWithTheirDate() throws Exception {
        // Dividing and then multiplying by 1000 drops the milliseconds, because the listed date
        // holds only whole seconds. A save at 12345 ms is shown as 12000 ms, and that must not
        // count as earlier than the save.
        long before = System.currentTimeMillis() / 1000 * 1000;
        saveBackup();
        long after = System.currentTimeMillis();
        // These are two decoys: one file lacks the backup prefix, and the other has the prefix but
        // does not end in .zip. Only the saved zip may be listed.
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "stbemu.backup-old.tar").createNewFile();

        ListView list = (ListView) open(R.id.open_restore_backup_fragment).findViewById(R.id.backup_file_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.backup_file_name)).getText().toString();
        String date = ((TextView) row.findViewById(R.id.backup_file_date)).getText().toString();
        assertTrue(name, name.matches("stbemu\\.backup-[^ :]+\\.zip"));
        assertEquals(dir.getPath(), ((TextView) row.findViewById(R.id.backup_file_path)).getText().toString());
        // The date must follow the java.util.Date.toString format with no padding around it.
        // Parsing it back gives the time that is checked against the save window.
        long time = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date).getTime();
        assertTrue(date, date.equals(date.trim()) && time >= before && time <= after);
    }

    @Test
    public void restoreBringsBackSettingsProfilesWithPortalDataAndRemoteControls() {
        Profile first = db.getAll(Profile.class).get(0);
        String firstName = first.name;
        Profile second = addProfileWithData("Second");
        String uuid = second.uuid;
        int keys = db.getAll(KeyMapping.class).size();
        saveBackup();

        // Everything below changes after the backup, so restore has to bring back each part.
        first.name = "Renamed";
        db.update(first);
        db.delete(second);
        AppSettings settings = db.getById(AppSettings.class, 1L);
        settings.app_language = "fr";
        db.update(settings);
        db.deleteAll(KeyMapping.class);
        db.deleteAll(RemoteControl.class);

        restoreFirst();

        // This reads the instance taken before the backup, not a fresh read, so restore must
        // update that object as well.
        assertEquals(firstName, first.name);
        // The backup held the untouched value "default", so the later change to "fr" must be
        // overwritten.
        assertEquals("default", db.getById(AppSettings.class, 1L).app_language);
        // The deleted profile is found by uuid, not by its old id. Its single portal-data row must
        // point at whatever id it got.
        Profile restored = db.findFirst(Profile.class, com.telvovia.stbemu.database.DBProfileDao.Properties.Uuid.eq(uuid));
        assertEquals("Second", restored.name);
        assertEquals(1, db.getAll(DBPortalData.class).size());
        DBPortalData data = db.getAll(DBPortalData.class).get(0);
        assertEquals(restored.id, data.profileId);
        assertEquals("Second-token", data.value);
        // All key mappings and remote controls were deleted, so restore must bring back as many
        // mappings as there were before.
        assertEquals(keys, db.getAll(KeyMapping.class).size());
        assertEquals("Settings and profiles restored",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void newProfileFromABackupGetsAnIdOfItsOwn() throws Exception {
        Profile holder = addProfileWithData("Holder");
        // This builds a backup whose only profile reuses Holder's id but has a new uuid. The zip
        // holds nothing else.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "stbemu.backup-other.zip")))) {
            zip.putNextEntry(new ZipEntry("profiles.json"));
            zip.write(("{\"profiles\":[{\"id\":" + holder.id + ",\"uuid\":\"u-new\",\"name\":\"New\","
                    + "\"dbPortalDataList\":[{\"key\":\"k\",\"value\":\"v\"}]}],"
                    + "\"metadata\":{\"app_version\":10100602}}").getBytes());
        }

        restoreFirst();

        Profile restored = db.findFirst(Profile.class, com.telvovia.stbemu.database.DBProfileDao.Properties.Uuid.eq("u-new"));
        // Restore must not overwrite Holder: the new profile gets a different id and Holder keeps
        // its name. Each portal-data row stays with its own profile, two rows in all.
        assertNotEquals(holder.id, restored.id);
        assertEquals("Holder", db.getById(Profile.class, holder.id).name);
        for (DBPortalData data : db.getAll(DBPortalData.class)) {
            assertEquals(data.profileId.equals(holder.id) ? "Holder-token" : "v", data.value);
        }
        assertEquals(2, db.getAll(DBPortalData.class).size());
    }

    @Test
    public void unreadableBackupIsReportedAsAnError() throws Exception {
        // Plain text under a .zip name is still listed as a backup, so restoreFirst picks it and
        // the read fails.
        Files.write(new File(dir, "stbemu.backup-broken.zip").toPath(), "not a zip".getBytes());

        restoreFirst();

        assertEquals("Cannot read the backup", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backupOlderThan10080000GoesThroughDataMigration() throws Exception {
        // The name has the backup prefix and the .zip suffix, so the file is listed. Its
        // app_version of 10070000 is below 10080000, the bound in the test's name.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                new File(dir, "stbemu.backup-Mon-Jan-07-10_20_30-UTC-2019.zip")))) {
            zip.putNextEntry(new ZipEntry("profiles.json"));
            zip.write(("{\"profiles\":[{\"uuid\":\"u-old\",\"name\":\"Old\",\"media_player\":\"mplayer\","
                    + "\"dbPortalDataList\":[{\"key\":\"k\",\"value\":\"v\"}]}],"
                    + "\"metadata\":{\"app_version\":10070000}}").getBytes());
        }

        restoreFirst();

        Profile old = db.findFirst(Profile.class, com.telvovia.stbemu.database.DBProfileDao.Properties.Uuid.eq("u-old"));
        assertEquals("Old", old.name);
        // Migration turns the old media_player value "mplayer" into "exo", and the portal data
        // still links to the migrated profile's id.
        assertEquals("exo", old.media_player);
        assertEquals(old.id, db.getAll(DBPortalData.class).get(0).profileId);
    }
}
