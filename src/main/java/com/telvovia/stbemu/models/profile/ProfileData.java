package com.telvovia.stbemu.models.profile;

import java.util.List;

/** What restore and the portal code need of a profile. */
public interface ProfileData {
    /**
     * A boxed Long, so callers must allow null.
     */
    Long getId();

    List<? extends PortalDataEntry> getPortalData();

    String getPortalUrl();

    String getMacAddress();
}
