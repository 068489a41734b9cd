// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics.Tracker), which is not served: its
// settings go nowhere and it sends nothing.
package com.google.android.gms.a;

public final class i {
    public boolean a;

    i() {
    }

    // set(String, String)
    public void a(String key, String value) {
    }

    // enableAutoActivityTracking(boolean)
    public void a(boolean enabled) {
    }

    // enableExceptionReporting(boolean)
    public void b(boolean enabled) {
    }
}
