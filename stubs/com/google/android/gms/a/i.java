// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics.Tracker), which is not served: it
// keeps its fields and switches and sends nothing.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public final class i {
    public boolean a;
    private final Map<String, String> fields = new HashMap<>();
    private boolean exceptionReporting;
    private boolean autoActivityTracking;

    i() {
    }

    // set(String, String)
    public void a(String key, String value) {
        fields.put(key, value);
    }

    // enableAutoActivityTracking(boolean)
    public void a(boolean enabled) {
        autoActivityTracking = enabled;
    }

    // enableExceptionReporting(boolean)
    public void b(boolean enabled) {
        exceptionReporting = enabled;
    }
}
