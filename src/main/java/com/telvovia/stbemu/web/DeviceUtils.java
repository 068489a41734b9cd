/*
 * A single shared object that forwards to the WebViewNavigator singleton. The navigator is looked
 * up on every call, so results follow whichever window is active at that moment. The device id is
 * read through AppNavigator with the application instance.
 */
package com.telvovia.stbemu.web;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.setup.AppNavigator;

/**
 * The active portal window and its key input, and the device id.
 */
public final class DeviceUtils {
    private static final DeviceUtils instance = new DeviceUtils();

    public static DeviceUtils getInstance() {
        return instance;
    }

    public static String getDeviceId() {
        return AppNavigator.getDeviceId(App.getInstance());
    }

    public Optional<BrowserView> getBrowser() {
        // The answer is the navigator's Optional, so callers must handle the empty case.
        return WebViewNavigator.getInstance().getActiveWindow();
    }

    public Optional<KeyInputHandler> getCurrentDevice() {
        return WebViewNavigator.getInstance().getInputHandler();
    }

    public void showKeyboard() {
        WebViewNavigator.getInstance().showKeyboard();
    }
}
