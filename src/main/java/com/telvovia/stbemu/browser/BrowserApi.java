/*
 * JavaScript-callable browser functions for the set-top-box web portal. Several methods just
 * forward their arguments through invoke, while openWebWindow rewrites portal-relative paths
 * against the active profile's portal URL. It then opens the result either as a new app window or
 * through window.open inside the current WebView. Window changes go through
 * AppNavigator.openWindow with a callback that selects and focuses the target window.
 */
package com.telvovia.stbemu.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.bridge.api.JsBridgeContext;
import com.telvovia.stbemu.core.web.WindowNavigator;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import timber.log.Timber;

public class BrowserApi extends BaseBrowserApi {

    public BrowserApi(JsBridgeContext context) {
        super(context);
    }

    @JavascriptInterface
    public void addBrowserBookmark() {
        invoke();
    }

    @JavascriptInterface
    public String getCurrentTitle() {
        // Reads the title straight from the WebView owned by the base class.
        return this.webView.getTitle();
    }

    @JavascriptInterface
    public boolean IsWebWindowExist() {
        // true is the value passed as the fallback for invokeWithDefault.
        return invokeWithDefault(true);
    }

    @JavascriptInterface
    public void LoadUrl(String url) {
        Timber.d("LoadUrl(%s)", url);

        // The intent carries only the parsed URL as data and no action, and IntentLauncher decides
        // how it is launched.
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        IntentLauncher.launch(intent);
    }

    @JavascriptInterface
    public void openMediaPlayer(String url, String title) {
        invoke(url, title);
    }

    @JavascriptInterface
    public void openWebFavorites(String url, String title) {
        Context context = getContext();
        // The title argument is not used, and the new window is made active and focused only when
        // the navigator returns one.
        AppNavigator.openWindow(context, () -> getNavigator().openWindow(context, url).ifPresent(webWindow -> {
            getNavigator().setActiveWindow(webWindow);
            webWindow.requestFocus();
        }));
    }

    @JavascriptInterface
    public void openWebWindow(String url) {
        // With no type given, the default "_blank" sends the URL to AppNavigator.openUrl instead
        // of window.open.
        openWebWindow(url, "_blank");
    }

    @JavascriptInterface
    public void openWebWindow(String url, String type) {

        try {
            // Relative paths are resolved against the portal URL of the current profile, so a
            // profile must be loaded before this is called.
            Uri portalUri = Uri.parse(AppBootstrap.getInstance().currentProfile.getPortalUrl());

            if (url == null) {
                Timber.d("Url is NULL");

            } else {
                String newUrl;

                // Absolute http, https and chrome URLs pass through unchanged.
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("chrome://")) {

                    newUrl = url;
                } else {
                    String portalScheme = portalUri.getScheme();
                    // Only portals served over the content scheme map "/home/web" to the local
                    // content-provider prefix.
                    if (url.startsWith("/home/web") && portalScheme != null && "content".equals(portalScheme)) {
                        Timber.d("portal_url = %s", portalUri);
                        newUrl = url.replace("/home/web", "content://com.epiciptv.is.the.best.localfile");
                    } else {
                        if (!url.endsWith("/")) {
                            int pos;
                            String script = portalUri.getLastPathSegment();
                            if (script != null) {
                                pos = portalUri.toString().indexOf(script);
                            } else {
                                // With no last segment, the whole portal URL is kept as the base.
                                pos = portalUri.toString().length();
                            }
                            String query = portalUri.getQuery();

                            Timber.d("pos = %s, segment = %s", pos, script);

                            String base = portalUri.toString().substring(0, pos);
                            // Drops any query left in the base, because the portal query is added
                            // back once at the end.
                            base = base.split("\\?")[0];

                            String querySuffix = query != null ? "?" + query : "";
                            newUrl = url.replace("/home/web/", base) + querySuffix;
                        } else {
                            // A URL ending in "/" is rebased onto the full portal URL and gets no
                            // query.
                            newUrl = url.replace("/home/web/", portalUri.toString() + "/");
                        }
                    }
                }

                if ("_blank".equals(type)) {
                    AppNavigator.openUrl(getContext(), newUrl);
                } else {
                    Timber.d("new_url: %s -> %s", newUrl, portalUri.toString());
                    Context context = getContext();
                    AppNavigator.openWindow(context, () -> {
                        try {
                            // quote-safe form of the url for the single-quoted JS string literal
                            String escapedUrl = newUrl.replace("\\", "\\\\").replace("'", "\\'");
                            // The type is passed as the window name to window.open, so the page's
                            // own script decides what that name opens.
                            webView.loadUrl(String.format("javascript: window.open('%1$s', '%2$s', 'resizable=yes,scrollbars=yes,status=no,width=100,height=100')",
                                    escapedUrl, type));
                        } catch (Exception e) {
                            Timber.w(e);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Timber.w(ex);
        }
    }

    @JavascriptInterface
    public void openDownloadManager(String url) {
        openWebWindow(url, "downloadManager");
    }

    @JavascriptInterface
    public void setVirtualMouseMode(boolean mode) {
        invoke(mode);
    }

    @JavascriptInterface
    public void showBrowserBookmarks() {
        invoke();
    }

    @JavascriptInterface
    public void showPortalWindow() {
        AppNavigator.openWindow(getContext(), () -> {
            WindowNavigator navigator = getNavigator();
            navigator.getPortalWindow().ifPresent(navigator::setActiveWindow);
        });
    }

    @JavascriptInterface
    public boolean windowLoad(final int windowId, final String fileName) {
        // Returns true whether or not a window with this id exists, and the file is loaded only
        // when it does.
        getNavigator()
            .getWindow(windowId)
            .map(WindowLoadMapper.create())
            .ifPresent(new WindowFileLoader(fileName));
        return true;
    }
}
