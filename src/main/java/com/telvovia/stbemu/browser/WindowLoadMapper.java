package com.telvovia.stbemu.browser;

import android.webkit.WebView;

import com.annimon.stream.function.Function;
import com.telvovia.stbemu.bridge.api.JsBridgeContext;

final class WindowLoadMapper {
    // Every window is a portal web view.
    static Function<JsBridgeContext, WebView> create() {
        // A JsBridgeContext that is not a WebView throws ClassCastException here.
        return window -> (WebView) window;
    }
}
