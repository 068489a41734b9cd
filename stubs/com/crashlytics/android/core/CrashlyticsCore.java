// Stand-in for com.crashlytics.android.core.CrashlyticsCore, which is not served: logged exceptions go to the log
// only; nothing is reported to a server.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    private final boolean disabled;
    private String userIdentifier;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public void logException(Throwable throwable) {
        timber.log.Timber.e(throwable, "Not reported (crash reporting %s, user %s)",
                disabled ? "disabled" : "not available", userIdentifier);
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
