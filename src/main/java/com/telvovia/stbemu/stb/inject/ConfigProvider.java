package com.telvovia.stbemu.stb.inject;

import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.stb.analytics.AnalyticsTracker;
import com.telvovia.stbemu.stb.resources.ResourceResolver;

/**
 * Provides the application state: the bootstrap with its settings row and current profile, the
 * database, analytics and resources.
 */
public final class ConfigProvider {

    public final AnalyticsTracker analyticsTracker;
    public final ResourceResolver resourceResolver;
    public final DatabaseManager databaseManager;
    public final AppBootstrap appBootstrap;

    public ConfigProvider(AnalyticsTracker analyticsTracker, ResourceResolver resourceResolver,
                          String deviceId, DatabaseManager databaseManager, AppBootstrap appBootstrap) {
        this.analyticsTracker = analyticsTracker;
        this.resourceResolver = resourceResolver;
        this.databaseManager = databaseManager;
        this.appBootstrap = appBootstrap;
        // The settings and the current profile are read as soon as the database is there.
        appBootstrap.database = databaseManager;
        // Needs the database assigned on the line above, so these two steps cannot swap.
        appBootstrap.loadCurrentProfile();
    }

    /**
     * Returns the object for an injected type, or null when nothing fits. Settings and profile
     * match only by exact class; the rest match by isInstance.
     */
    public Object provide(Class<?> type) {
        // Read at each injection: loadCurrentProfile replaces both objects.
        if (type == AppSettings.class) {
            return appBootstrap.settings;
        }
        if (type == Profile.class) {
            return appBootstrap.profile;
        }
        // First match in this order wins, so a supertype gets the first object it accepts; e.g.
        // Object gets appBootstrap.
        for (Object value : new Object[]{appBootstrap, databaseManager, analyticsTracker, resourceResolver}) {
            if (type.isInstance(value)) {
                return value;
            }
        }
        return null;
    }
}
