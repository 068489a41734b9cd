package com.telvovia.stbemu.core.browser;

import com.telvovia.stbemu.activities.MainActivity;

/**
 * (Re)loads the current profile's portal in the main screen.
 */
public final class PortalLoader {
    private MainActivity activity;

    public void attach(MainActivity activity) {
        this.activity = activity;
    }

    public void load() {
        // attach() must come first; load() may be called from any thread.
        activity.runOnUiThread(activity::initialize);
    }
}
