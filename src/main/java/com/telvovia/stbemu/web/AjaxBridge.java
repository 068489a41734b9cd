/*
 * Exposes two page-visible switches and a factory that builds JsXmlHttpRequest objects for the
 * bridge's web view. It also holds a script, read once from a raw resource and prefixed with
 * "javascript: ", that StbWebViewClient adds to each page's head script when the profile's
 * fix_ajax is set.
 */
package com.telvovia.stbemu.web;

import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.bridge.api.JsBridgeContext;
import com.telvovia.stbemu.window.BaseWindowApi;
import com.garveria.stb.R;
import timber.log.Timber;

public final class AjaxBridge extends BaseWindowApi {
    /**
     * Static, so each switch is shared by every instance and every page; only package code can
     * change it.
     */
    private static boolean blockChannels = true;
    private static boolean convertAjaxXml = true;
    private static final String xmlHttpRequestScript = ("javascript: " + AppNavigator.readRawResource(R.raw.xmlhttprequest));

    static void disableBlockChannels() {
        blockChannels = false;
    }

    @JavascriptInterface
    public final boolean doBlockChannels() {
        return blockChannels;
    }

    static void setConvertAjaxXml(boolean convert) {
        convertAjaxXml = convert;
    }

    @JavascriptInterface
    public final boolean convertAjaxXmlResponse() {
        return convertAjaxXml;
    }

    public AjaxBridge(JsBridgeContext jsBridgeContext) {
        super(jsBridgeContext);
    }

    @JavascriptInterface
    public final JsXmlHttpRequest createRequest(String method, String url) {
        try {
            return new JsXmlHttpRequest(this.webView, method, url);
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
    }

    static String getXmlHttpScript() {
        return xmlHttpRequestScript;
    }
}
