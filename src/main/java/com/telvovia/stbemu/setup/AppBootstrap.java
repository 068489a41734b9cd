package com.telvovia.stbemu.setup;

import android.content.Context;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.DBPortalData;
import com.telvovia.stbemu.database.DBPortalDataDao;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.models.profile.ProfileData;
import com.telvovia.stbemu.stb.data.PortalSession;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * The application state: the common settings (row 1) and the current profile.
 */
public final class AppBootstrap {

    private static AppBootstrap instance;

    public AppSettings settings;
    public Profile profile;
    /** The same object as profile. */
    public ProfileData currentProfile;
    /** The portal of the current profile, once it was loaded. */
    public PortalSession activePortal;
    /** Set by ConfigProvider. */
    public DatabaseManager database;

    private final App app;

    public AppBootstrap(App app, ContextHolder context) {
        this.app = app;
        instance = this;
    }

    public static AppBootstrap getInstance() {
        return instance;
    }

    /**
     * Loads the settings and the current profile unless that was done already.
     */
    public static void init() {
        if (instance.settings == null || instance.profile == null) {
            instance.loadCurrentProfile();
        }
    }

    /**
     * Reads settings row 1 and the profile it names. A missing row is created; a missing profile
     * is replaced by the first one, or by a new one when there is none.
     */
    public synchronized void loadCurrentProfile() {
        AppSettings row = database.getById(AppSettings.class, 1L);
        if (row == null) {
            row = new AppSettings();
            row.id = 1L;
            database.insert(row);
        }
        Profile current = row.profile_id != null ? database.getById(Profile.class, row.profile_id) : null;
        if (current == null) {
            List<Profile> profiles = database.getAll(Profile.class);
            if (profiles.isEmpty()) {
                current = (Profile) createProfile("Default");
                database.insert(current);
            } else {
                current = profiles.get(0);
            }
            row.profile_id = current.id;
            database.save(row);
        }
        settings = row;
        profile = current;
        currentProfile = current;
        activePortal = new PortalSession(current.id);
    }

    /**
     * A new profile with its own uuid and MAC address, not yet in the database.
     */
    public ProfileData createProfile(String name) {
        Profile created = new Profile();
        created.name = name;
        created.uuid = UUID.randomUUID().toString();
        Random random = new Random();
        created.mac_address = String.format(Locale.US, "00:1A:79:%02X:%02X:%02X",
                random.nextInt(256), random.nextInt(256), random.nextInt(256));
        return created;
    }

    /**
     * Deletes the profile with its portal data and its preferences file; when it was the current
     * one, another becomes current.
     */
    public void removeProfile(Long id) {
        database.deleteList(database.queryList(DBPortalData.class, DBPortalDataDao.Properties.ProfileId.eq(id)));
        Profile removed = database.getById(Profile.class, id);
        if (removed != null) {
            database.deleteList(Collections.singletonList(removed));
        }
        app.getSharedPreferences(String.valueOf(id), Context.MODE_PRIVATE).edit().clear().commit();
        if (profile != null && id.equals(profile.id)) {
            loadCurrentProfile();
        }
    }

    public UpdateSettings getUpdateSettings() {
        return new UpdateSettings(app.getSharedPreferences("update_settings", Context.MODE_PRIVATE));
    }
}
