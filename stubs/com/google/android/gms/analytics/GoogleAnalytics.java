// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics), which is not served: it is
// always switched off (c), and its trackers send nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    // true: analytics is off, callers skip reporting.
    public boolean c = true;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        timber.log.Timber.d("Analytics not available: start of %s not reported", activity);
    }

    public void dispatchLocalHits() {
        timber.log.Timber.d("Analytics not available: nothing dispatched");
    }

    /**
     * Takes no tracking ID, unlike the real newTracker(String) or newTracker(int).
     */
    public Tracker newTracker() {
        return new Tracker();
    }
}
