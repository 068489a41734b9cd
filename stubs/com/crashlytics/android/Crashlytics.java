// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics), which is not served: crash reports
// only go to the log.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static Crashlytics fallback;
    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    // The kit given to Fabric, or else one disabled kit, so it is never null (the app skips Fabric on emulators).
    public static synchronized Crashlytics getInstance() {
        Crashlytics kit = io.fabric.sdk.android.Fabric.getKit(Crashlytics.class);
        if (kit != null) {
            return kit;
        }
        if (fallback == null) {
            fallback = new Crashlytics(new CrashlyticsCore.Builder().disabled(true).build());
        }
        return fallback;
    }

    public static void setUserIdentifier(String identifier) {
        getInstance().core.setUserIdentifier(identifier);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
