package com.telvovia.stbemu.browser;

import android.webkit.WebView;

import com.annimon.stream.function.Consumer;

/**
 * Loads a page into a window, on the window's UI thread.
 */
final class WindowFileLoader implements Consumer<WebView> {
    private final String fileName;

    WindowFileLoader(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final void accept(WebView window) {
        // post() runs the load on the view's UI thread, so accept may be called from any thread.
        window.post(() -> window.loadUrl(fileName));
    }
}
