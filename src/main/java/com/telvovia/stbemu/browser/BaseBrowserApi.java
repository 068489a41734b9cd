package com.telvovia.stbemu.browser;

import android.content.Context;

import com.telvovia.stbemu.bridge.api.JsBridgeContext;
import com.telvovia.stbemu.bridge.api.js.JsInterface;
import com.telvovia.stbemu.core.web.WindowNavigator;

import java.util.Arrays;
import timber.log.Timber;

/**
 * Base of the JavaScript APIs that manage the portal's windows.
 */
public abstract class BaseBrowserApi implements JsInterface {
    protected final JsBridgeContext webView;

    public BaseBrowserApi(JsBridgeContext webView) {
        this.webView = webView;
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    protected final Context getContext() {
        return webView.getContext();
    }

    /**
     * The cast holds only while the navigator host also implements WindowNavigator, as
     * WebViewNavigator does.
     */
    protected final WindowNavigator getNavigator() {
        return (WindowNavigator) webView.getNavigatorHost();
    }

    /** A call the box supports but the emulator does not: it is logged and does nothing. */
    protected final void invoke(Object... args) {
        logCall(args);
    }

    /** Like invoke(), answering the given value. */
    protected final <T> T invokeWithDefault(T value) {
        // The default value is logged as the call's only argument.
        logCall(value);
        return value;
    }

    /**
     * invoke and invokeWithDefault must call this straight from the API method; another call level
     * would shift the frame read below.
     */
    private void logCall(Object... args) {
        // [0] getStackTrace, [1] logCall, [2] invoke, [3] the API method
        Timber.d("Not supported: %s.%s%s", getClass().getSimpleName(),
                Thread.currentThread().getStackTrace()[3].getMethodName(), Arrays.toString(args));
    }
}
