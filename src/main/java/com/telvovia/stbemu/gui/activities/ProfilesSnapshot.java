/*
 * Gson form of the profiles file: the saved profiles plus a free-form JSON metadata object.
 */
package com.telvovia.stbemu.gui.activities;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.telvovia.stbemu.database.Profile;

import java.util.List;

/** profiles.json of a backup. */
public class ProfilesSnapshot {
    @Expose public List<Profile> profiles;
    @Expose public JsonObject metadata;
}
