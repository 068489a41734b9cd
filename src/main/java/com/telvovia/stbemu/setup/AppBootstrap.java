package com.telvovia.stbemu.setup;

import android.content.Context;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.models.profile.ProfileData;
import com.telvovia.stbemu.stb.data.PortalSession;

import java.util.List;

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

    public AppBootstrap(App app, ContextHolder contextHolder) {
        this.app = app;
        // Each new instance replaces the one getInstance returns.
        instance = this;
    }

    public static AppBootstrap getInstance() {
        return instance;
    }

    /**
     * Loads the settings and the current profile unless that was done already.
     */
    public static void init() {
        // Needs a constructed instance whose database is already set.
        if (instance.settings == null || instance.profile == null) {
            instance.loadCurrentProfile();
        }
    }

    /**
     * Reads settings row 1 and the profile it names; when that profile is gone, the first one, or
     * a new one when there is none, becomes current.
     */
    public synchronized void loadCurrentProfile() {
        // Settings row 1 must exist; when it is missing, row is null and the next line throws.
        AppSettings row = database.getById(AppSettings.class, 1L);
        // A null profile_id and an id with no matching row both lead to picking another profile.
        Profile current = row.profile_id != null ? database.getById(Profile.class, row.profile_id) : null;
        if (current == null) {
            List<Profile> profiles = database.getAll(Profile.class);
            if (profiles.isEmpty()) {
                current = (Profile) createProfile("Default");
                database.insert(current);
            } else {
                current = profiles.get(0);
            }
            // The chosen profile is written back to row 1, so the next load finds it directly.
            row.profile_id = current.id;
            database.save(row);
        }
        settings = row;
        profile = current;
        currentProfile = current;
        // A new session is made on every load, even when the same profile is loaded again.
        activePortal = new PortalSession(current.id);
    }

    /** A new profile, not yet in the database. */
    public ProfileData createProfile(String name) {
        return new Profile(name);
    }

    /**
     * Deletes the profile (with its portal data and preferences); when it was the current one,
     * another becomes current.
     */
    public void removeProfile(Long id) {
        Profile removed = database.getById(Profile.class, id);
        if (removed != null) {
            database.delete(removed);
        }
        // Reloads only when the removed id is the current profile's; id must not be null.
        if (profile != null && id.equals(profile.id)) {
            loadCurrentProfile();
        }
    }

    public UpdateSettings getUpdateSettings() {
        return new UpdateSettings(app.getSharedPreferences("update_settings", Context.MODE_PRIVATE));
    }
}
