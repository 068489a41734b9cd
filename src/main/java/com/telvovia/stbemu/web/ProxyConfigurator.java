package com.telvovia.stbemu.web;

import android.webkit.WebView;
import timber.log.Timber;

/**
 * Sets the proxy of the portal's requests. The web view's page requests go through the app's
 * HTTP client, which takes its proxy from these system properties.
 */
final class ProxyConfigurator {

    static void apply(WebView webView, ProxyServer server, String excludeList) {
        Timber.d("Proxy of web view #%d: %s", webView.getId(), server == null ? "none" : server.host + ":" + server.port);
        // These are JVM-wide properties, so they apply to everything that reads them, not only
        // this web view.
        for (String scheme : new String[]{"http", "https"}) {
            if (server == null) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", server.host);
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.port));
            }
        }
        // A null exclude list clears the setting even while a proxy is set.
        if (server == null || excludeList == null) {
            System.clearProperty("http.nonProxyHosts");
        } else {
            // Hosts are separated by '|', e.g. "a.com,b.com" becomes "a.com|b.com"; https reads
            // this same property.
            System.setProperty("http.nonProxyHosts", excludeList.replace(",", "|"));
        }
    }
}
