/*
 * Gson form of the settings file: one AppSettings object plus a free-form JSON metadata object.
 */
package com.telvovia.stbemu.gui.activities;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.telvovia.stbemu.database.AppSettings;

/** settings.json of a backup. */
public class SettingsSnapshot {
    @Expose public AppSettings settings;
    @Expose public JsonObject metadata;
}
