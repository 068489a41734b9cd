/*
 * Holds the objects that DaggerWebPortalComponent.inject sets into a portal's web view. The fields
 * are package-private so that component can read them directly.
 */
package com.telvovia.stbemu.web.injection;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.cache.ChannelCache;
import com.telvovia.stbemu.core.browser.PortalLoader;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.core.browser.events.MediaReceiver;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.portal.cache.PortalCache;
import com.telvovia.stbemu.portal.js.bridge.PortalBridge;
import com.telvovia.stbemu.videomode.Firmware;

/**
 * The objects of the portal being loaded; the web views of the portal are given these.
 */
public final class WebPortalParams {
    /**
     * The component matches these four to BrowserView fields by type, and it lists them one by
     * one. A field added here has no effect unless it is also added to the component's array.
     */
    final AppSettings appSettings;
    final Profile profile;
    final DeviceManager deviceManager;
    final Firmware firmware;

    public WebPortalParams(MainActivity activity, AppSettings appSettings, Profile profile,
                           DeviceManager deviceManager, DatabaseManager databaseManager,
                           PortalCache portalCache, WebViewNavigator navigator, ChannelCache channelCache,
                           Injector injector, MediaReceiver mediaReceiver, PortalBridge portalBridge,
                           PortalLoader portalLoader) {
        this.appSettings = appSettings;
        this.profile = profile;
        this.deviceManager = deviceManager;
        // The Firmware is made fresh from the given profile, so each params object gets its own.
        this.firmware = new Firmware(profile);
    }
}
