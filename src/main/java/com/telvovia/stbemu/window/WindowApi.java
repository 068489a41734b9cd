/*
 * JavaScript-callable window size and position functions that act on the base class's WebView and
 * screen object. The screen template is read once when the class loads and is shared by all
 * instances.
 */
package com.telvovia.stbemu.window;

import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.bridge.api.JsBridgeContext;
import com.telvovia.stbemu.setup.AppNavigator;
import com.garveria.stb.R;

import java.io.IOException;
import timber.log.Timber;

public final class WindowApi extends BaseWindowApi {

    private static String screenTemplate;

    static {
        try {
            // If the raw resource cannot be read, the template falls back to "" instead of failing
            // class loading.
            screenTemplate = AppNavigator.readStream(App.getInstance().getResources().openRawResource(R.raw.screen_api_template));
        } catch (IOException e) {
            Timber.w(e);
            screenTemplate = "";
        }
    }

    public WindowApi(JsBridgeContext context) {
        super(context);
        // Refreshes the screen before any width or height getter can be called on this instance.
        getScreen().update();
        DisplayMetrics metrics = new DisplayMetrics();
        AppNavigator.getDefaultDisplay(context.getContext()).getMetrics(metrics);
    }

    @JavascriptInterface
    public final int getWidth() {
        // Returns the width stored by the last screen update rather than measuring the display
        // again.
        return getScreen().width;
    }

    @JavascriptInterface
    public final int getHeight() {
        return getScreen().height;
    }

    @JavascriptInterface
    public final void resizeTo(int width, int height) {
        Timber.d("resizeTo(%d, %d)", width, height);
        // Rejects a zero width or height, while negative values still reach the WebView.
        if (width == 0 || height == 0) {
            Timber.e(String.format("window.resizeTo(%s, %s) is forbidden", width, height));
            return;
        }

        webView.resizeTo(width, height);
        // Gives other threads a chance to run right after the resize or move request is made.
        Thread.yield();
    }

    @JavascriptInterface
    public final void moveTo(int x, int y) {
        webView.moveTo(x, y);
        Thread.yield();
    }

    @Override
    public final String getScreenTemplate() {
        return screenTemplate;
    }
}
