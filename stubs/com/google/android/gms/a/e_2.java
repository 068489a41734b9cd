// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics), which is not served: it is
// always switched off (c), and its trackers send nothing.
package com.google.android.gms.a;

import android.app.Activity;
import android.content.Context;

public final class e_2 {
    private static e_2 instance;
    // true: analytics is off, callers skip reporting.
    public boolean c = true;

    private e_2() {
    }

    // getInstance(Context)
    public static synchronized e_2 a(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    // reportActivityStart(Activity)
    public void a(Activity activity) {
        timber.log.Timber.d("Analytics not available: start of %s not reported", activity);
    }

    // dispatchLocalHits()
    public void b() {
        timber.log.Timber.d("Analytics not available: nothing dispatched");
    }

    // newTracker(...)
    public i c() {
        return new i();
    }
}
