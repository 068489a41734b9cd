package com.telvovia.stbemu.models.profile;

/** A portal data row being moved to a profile. */
public interface PortalDataEntry {
    /** Clears the row id so the row is inserted anew. */
    void prepareForInsert();

    /**
     * Links the row to the profile it is being moved to.
     */
    void setProfileId(Long profileId);
}
