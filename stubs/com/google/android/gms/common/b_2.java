// Stand-in for com.google.android.gms.common.GoogleApiAvailability, which is not served: it reports the Google
// Play services as missing.
package com.google.android.gms.common;

import android.content.Context;

public final class b_2 {
    private static final int SERVICE_MISSING = 1;
    private static final b_2 INSTANCE = new b_2();

    // getInstance()
    public static b_2 a() {
        return INSTANCE;
    }

    // isGooglePlayServicesAvailable(Context)
    public int a(Context context) {
        return SERVICE_MISSING;
    }
}
