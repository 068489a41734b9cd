// Stand-in for com.google.android.gms.common.GoogleApiAvailability, which is not served: it reports the Google
// Play services as missing.
package com.google.android.gms.common;

import android.content.Context;

public final class GoogleApiAvailability {
    private static final int SERVICE_MISSING = 1;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always 1, the value of ConnectionResult.SERVICE_MISSING, whatever the device has.
        return SERVICE_MISSING;
    }
}
