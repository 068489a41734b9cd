/*
 * Connects the web view's chrome callbacks to the app. Console messages go to the debug log,
 * tagged with the web view's id. When a page asks for a new window, WebViewNavigator makes it, and
 * WebViewNavigator also closes it when the page asks.
 */
package com.telvovia.stbemu.web;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telvovia.stbemu.core.browser.WebViewNavigator;
import timber.log.Timber;

/**
 * Logs the page's console and opens the windows the page asks for as new portal windows.
 */
final class StbWebChromeClient extends WebChromeClient {
    private final BrowserView browser;

    StbWebChromeClient(BrowserView browser) {
        this.browser = browser;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Timber.d("[web view #%d] %s (%s:%d)", browser.getWebViewId(), message.message(),
                message.sourceId(), message.lineNumber());
        // Returning true marks the message as handled, so the web view does not report it again
        // itself.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        BrowserView window = WebViewNavigator.getInstance().createWindow(browser.getContext());
        window.openWindow(null);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        // Sending the message with the new view set on its transport lets the web view go on and
        // load the new window's content; returning true tells it a window was made.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        WebViewNavigator.getInstance().closeWindow((BrowserView) window);
    }
}
