// Stand-in for the Google Analytics Tracker (com.google.android.gms.analytics.Tracker), which is not served: its
// settings go nowhere and it sends nothing.
package com.google.android.gms.analytics;

public final class Tracker {
    public boolean a;

    Tracker() {
    }

    public void set(String key, String value) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }
}
