package com.telvovia.stbemu.core.web;

import android.content.Context;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.bridge.api.JsBridgeContext;

/**
 * The portal's windows as the JavaScript APIs use them.
 */
public interface WindowNavigator {

    /**
     * In WebViewNavigator the new window becomes the active one, and the result is never empty.
     */
    Optional<JsBridgeContext> openWindow(Context context, String url);

    void setActiveWindow(JsBridgeContext window);

    Optional<JsBridgeContext> getPortalWindow();

    Optional<JsBridgeContext> getWindow(int id);
}
