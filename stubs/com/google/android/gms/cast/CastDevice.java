// Stand-in for com.google.android.gms.cast.CastDevice (Google Play services, not served): a device made from the
// route extras.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
    private CastDevice() {
    }

    public static CastDevice getFromBundle(Bundle extras) {
        // Any non-null bundle gives a device, unlike Play services, which needs device extras.
        return extras == null ? null : new CastDevice();
    }
}
