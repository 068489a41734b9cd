/*
 * Restores app settings, profiles and remote-control key mappings from backup zip files in the
 * backup directory. onCreateView binds views with ButterKnife and fills the list through
 * BackupFileAdapter, which scans the directory with listBackupFiles. Choosing a row opens
 * showRestoreDialog, and confirming it runs restoreBackup on that file's path. restoreBackup
 * parses each zip entry with Gson and hands it to the matching step: settings are merged into the
 * stored row, profiles are merged or created by uuid, and remote controls replace all stored ones
 * inside one transaction. copyFields merges by copying only non-null values.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.telvovia.stbemu.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.DBPortalDataDao;
import com.telvovia.stbemu.database.DBProfileDao;
import com.telvovia.stbemu.database.KeyMapping;
import com.telvovia.stbemu.database.DBPortalData;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.RemoteControl;
import com.telvovia.stbemu.gui.activities.ProfilesSnapshot;
import com.telvovia.stbemu.gui.activities.RemoteControlSnapshot;
import com.telvovia.stbemu.gui.activities.RemoteControlsSnapshot;
import com.telvovia.stbemu.gui.activities.SettingsSnapshot;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.models.profile.PortalDataEntry;
import com.telvovia.stbemu.models.profile.ProfileData;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.setup.logging.AppLogger;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.util.DataMigration;
import com.garveria.stb.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import timber.log.Timber;

public class RestoreSettingsFragment extends Fragment {

    private static final AppLogger LOG = AppLogger.forClass(RestoreSettingsFragment.class);
    private static final String TAG = RestoreSettingsFragment.class.getName();
    /**
     * Both are set by Injector in the constructor, so they are ready before any lifecycle callback
     * runs.
     */
    protected AppBootstrap settingsStore;
    protected DatabaseManager database;

    private Unbinder unbinder;
    @BindView(R.id.backup_file_list)
    ListView mBackupFilesList;
    @BindView(R.id.select_files_title)
    TextView mSelectFilesTitle;

    private final class BackupFileViewHolder {
        TextView nameText;
        TextView dateText;
        TextView pathText;
    }

    /**
     * Display data for one backup file: the full path used for restoring, the file name, the
     * parent directory and a readable date cut out of the name.
     */
    final class BackupFileInfo {
        String path;
        String fileName;
        String date;
        String directory;
    }

    final class BackupFileAdapter extends ArrayAdapter<BackupFileInfo> {
        final Context context;

        BackupFileAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own layout.
            super(context, 0);
            this.context = context;

            ArrayList<String> fileList;
            try {
                // Throws NullPointerException when the directory cannot be listed; the catch below
                // shows its message, and the list stays empty.
                fileList = listBackupFiles();

                ArrayList<BackupFileInfo> list = new ArrayList<>();
                for (String path: fileList) {
                    File file = new File(path);
                    BackupFileInfo info = new BackupFileInfo();
                    info.path = path;
                    info.fileName = file.getName();
                    info.directory = file.getParentFile().getAbsolutePath();
                    // The date starts after the directory, its slash and the 14-character prefix
                    // stbemu.backup-, so the offset is the directory length plus 15; dashes then
                    // become spaces, underscores become colons and .zip is dropped, so
                    // stbemu.backup-A-B_C.zip shows as "A B:C".
                    info.date = path.substring(info.directory.length()+15).replace("-", " ").replace("_", ":").replace(".zip", "");
                    list.add(info);
                }
                addAll(list);
            }
            catch (NullPointerException e) {
                AppNavigator.showMessage(getContext(), "Error: " + e.getMessage());
            }
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            BackupFileViewHolder holder;

            if (v == null) {
                final Activity activity = (Activity) context;
                final LayoutInflater inflater = activity.getLayoutInflater();
                v = inflater.inflate(R.layout.backup_file_item, parent, false);
                // The row itself is clickable and gets its own click listener below.
                v.setClickable(true);

                holder = new BackupFileViewHolder();
                holder.nameText = v.findViewById(R.id.backup_file_name);
                holder.dateText = v.findViewById(R.id.backup_file_date);
                holder.pathText = v.findViewById(R.id.backup_file_path);

                v.setTag(holder);
            } else {
                holder = (BackupFileViewHolder) v.getTag();
            }

            final BackupFileInfo item = getItem(position);

            holder.nameText.setText(item.fileName);
            holder.dateText.setText(item.date);
            holder.pathText.setText(item.directory);

            // The listener is set again on every bind, so a recycled row opens the dialog for the
            // item it now shows, not for the item it was built for.
            v.setOnClickListener(view -> showRestoreDialog(item.path));
            return v;
        }

    }

    public RestoreSettingsFragment() {
        Injector.component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_restore_settings, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        BackupFileAdapter adapter = new BackupFileAdapter(getContext());
        mBackupFilesList.setAdapter(adapter);
        mBackupFilesList.requestFocus();

        // This list listener and each row's own listener both lead to showRestoreDialog with the
        // same path.
        mBackupFilesList.setOnItemClickListener((parent, itemView, position, id) ->
                showRestoreDialog(((BackupFileInfo) parent.getItemAtPosition(position)).path));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mBackupFilesList and mSelectFilesTitle; a second unbind on the same binding
        // throws.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This function copies all non-null values from <code>from</code> to <code>to</code> fields.
     * @param from source object to be copied from
     * @param to destination object
     * @param <T> object class. Both objects should be of the same class
     */
    private static <T> void copyFields(final T from, final T to) {
        // Only fields declared on the object's own class are copied, not inherited ones, and a
        // class mismatch logs an error and copies nothing. For example, with one source field set
        // and another null, the target takes the first value and keeps its own second value.
        final Class<?> klazzSrc = from.getClass();
        final Class<?> klazzDst = to.getClass();

        if (!klazzSrc.equals(klazzDst)) {
            Timber.e("copyFrom: Source class and target class should match!");
        } else {
            final Field[] srcFields = klazzSrc.getDeclaredFields();
            for (Field f : srcFields) {
                // setAccessible lets private fields be read and written; an IllegalAccessException
                // on one field is logged, and the loop goes on to the next field.
                f.setAccessible(true);

                try {
                    Object srcVal = f.get(from);

                    if (null != srcVal) {
                        f.set(to, srcVal);
                    }
                } catch (IllegalAccessException e) {
                    Timber.w(e);
                }
            }
        }
    }


    private void restoreProfiles(final com.google.gson.Gson gson, final String json) {
        Timber.d("restoreProfiles()");
        final ProfilesSnapshot data = gson.fromJson(json, ProfilesSnapshot.class);

        Timber.d("restoring profiles");
        Timber.d("metadata: %s", data.metadata);
        for (final Profile profile: data.profiles) {
            Timber.d("Restoring profile %s", profile.uuid);
            // Matching is by uuid; the backup's numeric id plays no part in finding the stored
            // row.
            final Profile existing = database
                    .findFirst(Profile.class, DBProfileDao.Properties.Uuid.eq(profile.uuid));

            if (null != existing) {
                copyFields(profile, existing);

                // The matched profile's portal data is replaced before the profile row itself is
                // updated.
                restoreProfileData(existing);

                Timber.d("    -> profile exists, rewriting");
                database.update(existing);

            } else {
                Timber.d("    -> profile.doesn't exits. Creating a new one.");
                // The backup values are copied onto a fresh ProfileData from createProfile, so any
                // field the backup leaves null keeps whatever createProfile set.
                final ProfileData newData = settingsStore.createProfile(null);

                // The backup's id is cleared before the copy, so the new profile gets an id of its own.
                profile.id = null;
                copyFields(profile, newData);

                // If the insert breaks a constraint, this profile is skipped together with its
                // portal data, and the loop moves to the next profile.
                try {
                    database.insert(newData);
                }
                catch (SQLiteConstraintException e) {
                    Timber.w("Profile %s  already exists. Skipping", profile);
                    continue;
                }

                restoreProfileData(newData);
            }
        }

        try {
            // For backups whose metadata app_version is below 10080000, DataMigration runs on the
            // database after all profiles are written; any exception while reading the version or
            // migrating is only logged.
            if (data.metadata.get("app_version").getAsInt() < 10080000) {
                DataMigration.migrate(database.getDatabase());
            }
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Replaces one profile's portal data: stored DBPortalData rows with this profile id are
     * deleted, then each entry from data is prepared, pointed at the id and inserted or replaced.
     */
    private void restoreProfileData(final ProfileData data) {
        final Long id = data.getId();
        Timber.d("Restoring profile data for profile %d", id);

        // With a null id nothing is deleted, and the entries are written with a null profile id.
        if (null != data.getId()) {
            Timber.d("Removing old data");
            database.deleteList(database
                    .getDao(DBPortalData.class)
                    .queryBuilder()
                    .where(DBPortalDataDao.Properties.ProfileId.eq(id))
                    .build()
                    .list());
        }

        // An exception on one entry is logged and ends the loop, so later entries are not written
        // while earlier ones stay.
        try {
            for (PortalDataEntry entry: data.getPortalData()) {
                entry.prepareForInsert();
                entry.setProfileId(id);

                Timber.d("Inserting data: %s", entry);
                database.insertOrReplace(entry);
            }
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Replaces every stored remote control and key mapping with the snapshot's contents, deleting
     * mappings before the remote controls they point to; restoreBackup calls this inside a session
     * transaction.
     */
    private void restoreRemoteControls(final RemoteControlsSnapshot data) {
        database.deleteAll(KeyMapping.class);
        database.deleteAll(RemoteControl.class);
        for (RemoteControlSnapshot rcData : data.remoteControls) {
            RemoteControl rc = new RemoteControl();
            Timber.d("Restoring remote control %s", rcData.name);
            rc.name = rcData.name;
            // Only the name is taken from the snapshot; when insert returns a null id, that
            // remote's keys are skipped.
            Long rcId = database.insert(rc);
            if (rcId == null) {
                Timber.d("Remote control not saved. Skipping adding keys.");
                continue;
            }
            for (KeyMapping key : rcData.keys) {
                try {
                    // Each key is pointed at the new remote's id before insert; a key that breaks
                    // a constraint is reported in a message, and the remaining keys are still
                    // inserted.
                    key.remoteControlId = rcId;
                    database.insert(key);
                } catch (SQLiteConstraintException e) {
                    AppNavigator.showMessage(getContext(),
                            String.format(getString(R.string.skip_restore_rc_key_already_exists_message),
                                    "(" + key.key + ": " + key.action + ")"));
                }
            }
        }
    }

    /**
     * Returns absolute paths of files in the backup directory whose names start with
     * stbemu.backup- and end with .zip, in the order listFiles gives, with no sorting. listFiles
     * returns null for a missing or unreadable folder, and the resulting NullPointerException is
     * rethrown as a new one with the message Directory list error.
     */
    private static ArrayList<String> listBackupFiles() throws NullPointerException {
        ArrayList<String> fileList = new ArrayList<>();
        File folder = new File(SaveRestoreSettingsActivity.getBackupDirectory());

        try {
            File[] listOfFiles = folder.listFiles();
            for (File f : listOfFiles) {
                String fileName = f.getName();
                if (fileName.startsWith("stbemu.backup-") && fileName.endsWith(".zip")) {
                    fileList.add(f.getAbsolutePath());
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException("Directory list error");
        }

        return fileList;
    }

    /**
     * Nothing is restored until the positive button is pressed; cancel only dismisses the dialog.
     */
    private void showRestoreDialog(String filePath) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.info_title));
        dialog.setMessage(getString(R.string.question_restore_settings_message));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok),
                (dialogInterface, which) -> restoreBackup(filePath));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show();
    }

    /**
     * Each zip entry is routed by its exact name; unknown entries are logged and ignored. A backup
     * that cannot be read shows an error instead of the success dialog.
     */
    private void restoreBackup(String filePath) {
        // Declared outside the try so that finally can close the archive on every path, including
        // the early return after an IOException.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(filePath);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Timber.d("unpacking entry: %s", entry.getName());
                // Each entry is read whole into a string before it is routed, so the restore steps
                // receive complete JSON text.
                String json = org.apache.commons.io.IOUtils.toString(new BufferedInputStream(zipFile.getInputStream(entry)));
                switch (entry.getName()) {
                    case "settings.json": {
                        Timber.d("restoreSettings()");
                        SettingsSnapshot settingsData = gson.fromJson(json, SettingsSnapshot.class);
                        // The settings row is always loaded by key 1 and written back, even when
                        // the snapshot has no settings object, in which case it is saved
                        // unchanged.
                        AppSettings settings = database.loadByKey(AppSettings.class, 1L);
                        if (settingsData.settings != null) {
                            Timber.d("restoring settings with id: " + settingsData.settings.id);
                            Timber.d("metadata: " + settingsData.metadata.toString());
                            copyFields(settingsData.settings, settings);
                        }
                        database.update(settings);
                        break;
                    }
                    case "profiles.json":
                        restoreProfiles(gson, json);
                        break;
                    case "remote_controls.json": {
                        Timber.d("restoreRemoteControls()");
                        RemoteControlsSnapshot remoteControls = gson.fromJson(json, RemoteControlsSnapshot.class);
                        try {
                            // Deletion and reinsertion run in one session transaction. A
                            // constraint error is only reported to Crashlytics; any other failure
                            // is logged, reported and shown as a warning, and the loop goes on
                            // with the next entry.
                            database.getSession().runInTx(() -> restoreRemoteControls(remoteControls));
                        } catch (SQLiteConstraintException e) {
                            Crashlytics.getInstance().core.logException(e);
                        } catch (Exception e) {
                            Timber.w(e);
                            Crashlytics.getInstance().core.logException(e);
                            AppNavigator.showDialog(getContext(), R.string.warning_title,
                                    R.string.error_cannot_restore_remote_controls_message, false);
                        }
                        break;
                    }
                    default:
                        Timber.d("Unknown entry name: %s", entry.getName());
                        break;
                }
            }
        } catch (IOException e) {
            // An IOException while opening or reading the archive ends the restore with an error
            // dialog; entries handled before it stay restored, and no success dialog is shown.
            Timber.w(e);
            AppNavigator.showDialog(getActivity(), R.string.msg_error,
                    R.string.error_cannot_restore_backup_message, false);
            return;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
        }
        // Reached only when the whole archive was read without an IOException.
        AppNavigator.showDialog(getActivity(), R.string.info_title,
                R.string.settings_and_profiles_restored_message, false);
    }
}
