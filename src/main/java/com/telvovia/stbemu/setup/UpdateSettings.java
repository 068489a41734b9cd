/*
 * Reads the update options once, on construction, into final fields; a later change to the file
 * needs a new instance.
 */
package com.telvovia.stbemu.setup;

import android.content.SharedPreferences;

/**
 * The update options as stored in the "update_settings" preferences file.
 */
public final class UpdateSettings {

    public final long last_check_timestamp;
    public final Boolean auto_update_enabled;
    public final String days_to_install;
    public final String time_to_install;

    UpdateSettings(SharedPreferences prefs) {
        // Missing keys give 0, false, an empty day list and "00:00".
        last_check_timestamp = prefs.getLong("last_check_timestamp", 0);
        auto_update_enabled = prefs.getBoolean("auto_update_enabled", false);
        days_to_install = prefs.getString("days_to_install", "");
        time_to_install = prefs.getString("time_to_install", "00:00");
    }
}
