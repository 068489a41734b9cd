/*
 * Carries one page-made request through OkHttp. The constructor fixes the method and resolves the
 * URL. setRequestHeader adds headers before send. send() runs the call on the calling thread and
 * stores status, headers and body. The getters then read them back. Cookies pass both ways through
 * the browser's cookie manager.
 */
package com.telvovia.stbemu.web;

import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.bridge.api.JsBridgeContext;

import java.io.IOException;
import java.net.URI;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import timber.log.Timber;

/**
 * One request of the page's XMLHttpRequest replacement (raw/xmlhttprequest), made by the app so
 * that it is not bound by the page's origin. send() blocks until the answer is in.
 */
public final class JsXmlHttpRequest {
    /**
     * One client for all requests, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final BrowserView browser;
    private final String method;
    private final Request.Builder request = new Request.Builder();
    private int status;
    private String statusText = "";
    private String responseText = "";
    private okhttp3.Headers responseHeaders;

    public JsXmlHttpRequest(JsBridgeContext context, String method, String url) {
        // The bridge context must be a BrowserView, or this cast throws ClassCastException.
        this.browser = (BrowserView) context;
        // Upper-cased so "get" or "head" match the no-body branch in send().
        this.method = method.toUpperCase();
        String base = browser.getBaseUrl();
        request.url(base == null || base.isEmpty() ? url : URI.create(base).resolve(url).toString());
    }

    @JavascriptInterface
    public void setRequestHeader(String name, String value) {
        // A header set again under the same name replaces the earlier value.
        request.header(name, value);
    }

    @JavascriptInterface
    public void send(String body) {
        Request built = request.build();
        // The page's cookies and user agent go out with the request, as if the web view had sent
        // it.
        String cookies = browser.getCookieManager().getCookie(built.url().toString());
        Request.Builder call = built.newBuilder().header("User-Agent", String.valueOf(browser.getUserAgentString()));
        if (cookies != null) {
            call.header("Cookie", cookies);
        }
        if ("GET".equals(method) || "HEAD".equals(method)) {
            // OkHttp rejects a body for GET and HEAD, so none is attached.
            call.method(method, null);
        } else {
            String type = built.header("Content-Type");
            // The body's media type comes from the page's Content-Type header; without one it is
            // null. A null body is sent as empty text.
            call.method(method, RequestBody.create(type == null ? null : MediaType.parse(type),
                    body == null ? "" : body));
        }
        try (Response response = client.newCall(call.build()).execute()) {
            status = response.code();
            statusText = response.message();
            responseHeaders = response.headers();
            for (String cookie : response.headers("Set-Cookie")) {
                // Each Set-Cookie is stored back under the request URL, so the page sees it on
                // later loads.
                browser.getCookieManager().setCookie(built.url().toString(), cookie);
            }
            responseText = response.body() != null ? response.body().string() : "";
        } catch (IOException | IllegalArgumentException e) {
            Timber.w(e);
            // A failure reports status 0 with the exception's message. responseText keeps its
            // earlier value, which is "" before any success.
            status = 0;
            statusText = String.valueOf(e.getMessage());
        }
    }

    @JavascriptInterface
    public int getStatus() {
        return status;
    }

    @JavascriptInterface
    public String getStatusText() {
        return statusText;
    }

    @JavascriptInterface
    public String getResponseText() {
        return responseText;
    }

    @JavascriptInterface
    public String getResponseHeader(String name) {
        // Null until a response has arrived.
        return responseHeaders == null ? null : responseHeaders.get(name);
    }

    @JavascriptInterface
    public String getAllResponseHeaders() {
        return responseHeaders == null ? "" : responseHeaders.toString();
    }
}
