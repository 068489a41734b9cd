package com.telvovia.stbemu.window;

import com.telvovia.stbemu.bridge.api.JsBridgeContext;
import com.telvovia.stbemu.bridge.api.js.FirmwareData;
import com.telvovia.stbemu.bridge.api.js.JsInterface;

/**
 * Base of the JavaScript APIs of the page's window and screen.
 */
public abstract class BaseWindowApi implements JsInterface {
    protected final JsBridgeContext webView;
    /**
     * Width and height are 0 until update() reads the firmware data.
     */
    private final Screen screen = new Screen();

    public BaseWindowApi(JsBridgeContext webView) {
        this.webView = webView;
    }

    /**
     * Nothing to set up or tear down by default; subclasses override.
     */
    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    /** Script every page gets in front of it (StbWebViewClient.createApiCache, which puts the API's page name for %NAME%), or null. */
    public String getScreenTemplate() {
        return null;
    }

    protected final Screen getScreen() {
        return screen;
    }

    /** The screen size of the emulated box. */
    protected final class Screen {
        int width;
        int height;

        void update() {
            // Read again on every update(), so a firmware change shows at the next call.
            FirmwareData firmware = webView.getFirmwareData();
            width = firmware.getScreenWidth();
            height = firmware.getScreenHeight();
        }
    }
}
