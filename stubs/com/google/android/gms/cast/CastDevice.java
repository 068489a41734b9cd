// Stand-in for com.google.android.gms.cast.CastDevice (Google Play services, not served): holds the route extras.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
    private final Bundle extras;

    private CastDevice(Bundle extras) {
        this.extras = extras;
    }

    // getFromBundle(Bundle)
    public static CastDevice a(Bundle extras) {
        return extras == null ? null : new CastDevice(extras);
    }
}
