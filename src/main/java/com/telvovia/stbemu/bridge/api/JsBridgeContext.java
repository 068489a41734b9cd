/*
 * Declares what a portal web view offers the JavaScript APIs. This covers its navigator, firmware
 * data and key input, proxy and chroma-key settings, script running, size and position, focus, the
 * on-screen keyboard and page loading.
 */
package com.telvovia.stbemu.bridge.api;

import android.app.Activity;
import android.content.Context;

import com.telvovia.stbemu.bridge.api.js.FirmwareData;
import com.telvovia.stbemu.core.browser.NavigatorHost;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;

/**
 * The portal web view as the JavaScript APIs see it.
 */
public interface JsBridgeContext {

    NavigatorHost getNavigatorHost();

    FirmwareData getFirmwareData();

    KeyInputHandler getInputHandler();

    void scaleWebView();

    void setProxyEnabled(boolean enabled);

    void setProxy(String host, int port);

    void setProxyWithExcludes(String host, int port, String exclude);

    void setChromaKey(int key, int mask);

    int getChromaKey();

    void setAlphaColor(int alphaColor);

    void setEnableChromaKey(boolean enable);

    void runScript(String javaScript);

    String getBaseUrl();

    void resizeTo(int width, int height);

    void evaluateScript(String javaScript);

    void moveTo(int x, int y);

    /**
     * WebViewNavigator keys its windows by this id and treats id 0 as the portal window.
     */
    int getWebViewId();

    void clean();

    void showKeyboard(boolean numeric);

    StbDevice getStbDevice();

    Activity getActivity();

    Context getContext();

    boolean requestFocus();

    String getTitle();

    void loadUrl(String url);
}
