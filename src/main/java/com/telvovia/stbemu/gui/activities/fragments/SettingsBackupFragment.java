/*
 * Creates a zip backup of the stored app settings, profiles and remote controls when the save
 * button is pressed. The click handler builds a timestamped file name in the backup directory and
 * calls createBackupFile. That method turns each of the three data sets into a Gson tree carrying
 * the same metadata, then writes each tree as its own JSON entry in the zip. The injected database
 * must be set before any click, which the constructor ensures.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.telvovia.stbemu.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.DBPortalData;
import com.telvovia.stbemu.database.DBPortalDataDao;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.RemoteControl;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.gui.activities.ProfilesSnapshot;
import com.telvovia.stbemu.gui.activities.RemoteControlSnapshot;
import com.telvovia.stbemu.gui.activities.RemoteControlsSnapshot;
import com.telvovia.stbemu.gui.activities.SettingsSnapshot;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.zip.ZipWriter;
import com.garveria.stb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;
import timber.log.Timber;

public final class SettingsBackupFragment extends Fragment {

    /**
     * Source of all three backup sections; it is filled by Injector in the constructor, not by the
     * fragment framework.
     */
    @Inject
    protected DatabaseManager database;

    public SettingsBackupFragment() {

        // Injection runs in the constructor, so the database field is set before any lifecycle
        // callback.
        Injector.INSTANCE.inject(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_save_settings, container, false);

        Button saveButton = (Button) view.findViewById(R.id.btn_save_settings);

        saveButton.setOnClickListener(v -> {

            Date date = new Date();
            // Spaces in Date.toString() become hyphens and colons become underscores, so a time
            // such as 10:15:30 appears as 10_15_30 and the file name holds no spaces or colons.
            String outputFile = SaveRestoreSettingsActivity.getBackupDirectory() + "/" + String
                    .format("stbemu.backup-%s.zip", date.toString().replace(" ", "-").replace(":", "_"));

            Timber.d("outputFile: %s", outputFile);

            // Read when the button is clicked, while the fragment is attached; both message
            // branches use it for strings and for the dialog.
            Context context = getContext();

            // The result reports whether the zip could be opened and every entry written.
            if (createBackupFile(outputFile)) {
                AppNavigator.showMessage(context,
                        context.getString(R.string.info_title),
                        String.format(context.getString(R.string.backup_created_successfully_message), outputFile),
                        false);
            } else {
                AppNavigator.showMessage(context,
                        context.getString(R.string.msg_error),
                        String.format(context.getString(R.string.backup_creating_error_message), outputFile),
                        false);
            }
        });
        saveButton.setClickable(true);

        // Giving the button focus lets a remote or D-pad user press it straight away without
        // touching the screen.
        saveButton.requestFocus();

        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Builds three JSON trees in memory, then writes each as "<key>.json" into the zip at
     * outputFile. Returns false when opening the output or writing an entry fails.
     */
    private boolean createBackupFile(String outputFile) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields annotated with @Expose are serialized
        // Requiring @Expose keeps every unannotated field of the entity classes out of the backup.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        // The map keys become entry names; HashMap iteration order is not defined, so the three
        // entries may be written to the zip in any order.
        Map<String, JsonElement> jsonMap = new HashMap<>();

        SettingsSnapshot settingsSnapshot = new SettingsSnapshot();

        // Settings are kept as a single row, read here by id 1.
        settingsSnapshot.settings = database.getById(AppSettings.class, 1L);
        settingsSnapshot.metadata = buildMetadata();

        jsonMap.put("settings", gson.toJsonTree(settingsSnapshot));

        jsonMap.put("profiles", serializeProfiles(gson));

        jsonMap.put("remote_controls", serializeRemoteControls(gson));

        Timber.d("JSON: %s", jsonMap.toString());

        ZipWriter zipWriter = new ZipWriter(outputFile);

        try {
            // A failure opening the output file lands in the outer catch and makes the method
            // return false.
            zipWriter.zipStream = new ZipOutputStream(
                    new BufferedOutputStream(new FileOutputStream(zipWriter.fileName)));

            Iterator<Map.Entry<String, JsonElement>> iterator =
                    jsonMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> mapElement = iterator.next();

                // Looks up the same value that mapElement already holds.
                JsonElement jsonObj = jsonMap.get(mapElement.getKey());

                try {
                    // The entry name is the key plus .json, for example remote_controls.json;
                    // getBytes() with no argument encodes with the platform default charset.
                    zipWriter.addEntry(mapElement.getKey() + ".json", new ByteArrayInputStream(jsonObj.toString().getBytes()));
                } catch (IOException e) {
                    Timber.w(e);
                    // Stops at the first entry that fails; the finally block still runs before
                    // false is returned.
                    return false;
                }
            }
        } catch (IOException e) {
            Timber.w(e);
            return false;
        } finally {
            try {
                // A return inside finally replaces any earlier result, so a failed close yields
                // false even when every entry was written.
                zipWriter.close();
            } catch (IOException e) {
                Timber.w(e);
                return false;
            }
        }

        return true;
    }

    /**
     * A new object is built for each call, so each section gets equal but separate metadata; the
     * flavor string and the version number are fixed here.
     */
    private static JsonObject buildMetadata() {
        JsonObject metadata = new JsonObject();

        metadata.add("app_flavor", new JsonPrimitive("epiciptv"));
        metadata.add("app_version", new JsonPrimitive(10100602));

        return metadata;
    }

    private JsonObject serializeProfiles(Gson gson) {
        ProfilesSnapshot profilesSnapshot = new ProfilesSnapshot();

        profilesSnapshot.profiles =  database.getAll(Profile.class);
        for (Profile profile : profilesSnapshot.profiles) {

            try {
                // Attaches to each profile the portal-data rows whose ProfileId equals its id, so
                // those rows are serialized nested inside that profile.
                profile.dbPortalDataList = database.getDao(DBPortalData.class).queryBuilder()
                        .where(DBPortalDataDao.Properties.ProfileId.eq(profile.id))
                        .build()
                        .list();
            } catch (IllegalArgumentException e) {
                // On IllegalArgumentException this profile keeps whatever list it already had, and
                // the backup goes on with the next profile.
                Timber.w(e);
            }
        }

        profilesSnapshot.metadata = buildMetadata();

        // The snapshot is a plain object, so Gson produces a JsonObject tree and the cast holds.
        return (JsonObject) gson.toJsonTree(profilesSnapshot);
    }

    private JsonObject serializeRemoteControls(Gson gson) {
        RemoteControlsSnapshot remoteControlsSnapshot = new RemoteControlsSnapshot();

        // Starting with an empty list keeps the field non-null even when no remote controls are
        // stored.
        remoteControlsSnapshot.remoteControls = new ArrayList<>();
        remoteControlsSnapshot.metadata = buildMetadata();

        List<RemoteControl> remoteControls =  database.getAll(RemoteControl.class);

        for (RemoteControl remoteControl : remoteControls) {

            RemoteControlSnapshot remoteControlSnapshot = new RemoteControlSnapshot();

            // Only the name and keys are copied; no other RemoteControl field reaches this
            // section.
            remoteControlSnapshot.name = remoteControl.name;
            remoteControlSnapshot.keys = remoteControl.getKeys();

            remoteControlsSnapshot.remoteControls.add(remoteControlSnapshot);
        }

        return (JsonObject) gson.toJsonTree(remoteControlsSnapshot);
    }

}
