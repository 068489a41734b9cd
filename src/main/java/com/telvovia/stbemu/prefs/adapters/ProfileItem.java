/*
 * Wraps one stored profile as a list row, shown by the profile's name.
 */
package com.telvovia.stbemu.prefs.adapters;

import com.telvovia.stbemu.database.Profile;

/**
 * One row of the profile list.
 */
public class ProfileItem {
    public final Profile profile;

    public ProfileItem(Profile profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        // The list shows this text for the row.
        return profile.name;
    }
}
