package com.telvovia.stbemu.stb;

import android.content.Context;

import com.telvovia.stbemu.config.ConfigManager;
import com.telvovia.stbemu.stb.analytics.AnalyticsTracker;
import timber.log.Timber;

/**
 * Analytics as far as it goes here: no analytics service is served, so events are only written
 * to the log.
 */
public final class AnalyticsTrackerImpl implements AnalyticsTracker {

    private final String appName;

    public AnalyticsTrackerImpl(Context context, String appName) {
        this.appName = appName;
    }

    /**
     * Nothing is sent, so the configuration is not needed.
     */
    @Override
    public void setConfigManager(ConfigManager configManager) {
    }

    /**
     * Writes one debug line and drops the event.
     */
    @Override
    public void logEvent(String name) {
        Timber.d("[%s] event not sent (analytics not available): %s", appName, name);
    }
}
