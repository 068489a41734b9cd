/*
 * Records named events and can be given the configuration manager.
 */
package com.telvovia.stbemu.stb.analytics;

import com.telvovia.stbemu.config.ConfigManager;

public interface AnalyticsTracker {

    void setConfigManager(ConfigManager configManager);

    void logEvent(String name);
}
