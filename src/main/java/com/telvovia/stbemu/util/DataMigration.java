package com.telvovia.stbemu.util;

import com.telvovia.stbemu.data.DatabaseManager;

import org.greenrobot.greendao.database.Database;
import timber.log.Timber;

/**
 * Brings rows restored from a backup older than app_version 10080000 to what the entities need.
 */
public final class DataMigration {

    private DataMigration() {
    }

    /**
     * Runs plain SQL, then syncs preferences last so they see the changed rows. Each statement
     * skips rows already in shape, so a second run changes nothing.
     */
    public static void migrate(Database db) {
        // In the player update the first argument is the value set and the other two are the
        // accepted keys; a null or unknown player becomes "exo".
        Timber.d("Migrating restored data");
        // The player must be one of the keys MainActivity registers.
        db.execSQL("UPDATE \"PROFILE\" SET \"MEDIA_PLAYER\"=? WHERE \"MEDIA_PLAYER\" IS NULL"
                + " OR \"MEDIA_PLAYER\" NOT IN (?,?)", new Object[]{"exo", "exo", "ijk"});
        // Both URLs are used without a null check.
        db.execSQL("UPDATE \"PROFILE\" SET \"PORTAL_URL\"=? WHERE \"PORTAL_URL\" IS NULL",
                new Object[]{""});
        db.execSQL("UPDATE \"PROFILE\" SET \"INTERNAL_PORTAL_URL\"=? WHERE \"INTERNAL_PORTAL_URL\" IS NULL",
                new Object[]{""});
        // Portal data left without a profile, e.g. when a restored profile was not inserted.
        db.execSQL("DELETE FROM \"PORTAL_DATA\" WHERE \"PROFILE_ID\" IS NULL"
                + " OR \"PROFILE_ID\" NOT IN (SELECT \"_id\" FROM \"PROFILE\")");
        // The rows changed under the loaded entities and their preferences.
        DatabaseManager.getInstance().syncPreferences();
    }
}
