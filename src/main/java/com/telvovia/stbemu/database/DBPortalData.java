/*
 * An entry gets its row id and owning profile from the calling code, so that restored entries can
 * be rebound to newly created profiles.
 */
package com.telvovia.stbemu.database;

import com.google.gson.annotations.Expose;
import com.telvovia.stbemu.models.profile.PortalDataEntry;

/** A key/value pair a portal stored for one profile. */
public class DBPortalData implements PortalDataEntry {
    public Long id;
    public Long profileId;
    @Expose public String key;
    @Expose public String value;

    @Override
    public void prepareForInsert() {
        // A null key makes the insert let SQLite assign a fresh AUTOINCREMENT id instead of
        // reusing the one carried over.
        id = null;
    }

    @Override
    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }
}
