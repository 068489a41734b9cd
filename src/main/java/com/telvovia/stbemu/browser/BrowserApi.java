package com.telvovia.stbemu.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.annimon.stream.function.Consumer;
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
        return this.webView.getTitle();
    }

    @JavascriptInterface
    public boolean IsWebWindowExist() {
        return invokeWithDefault(true);
    }

    @JavascriptInterface
    public void LoadUrl(String url) {
        Timber.d("LoadUrl(%s)", url);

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
        AppNavigator.openWindow(context, () -> getNavigator().openWindow(context, url).ifPresent(webWindow -> {
            getNavigator().setActiveWindow(webWindow);
            webWindow.requestFocus();
        }));
    }

    @JavascriptInterface
    public void openWebWindow(String url) {
        openWebWindow(url, "_blank");
    }

    @JavascriptInterface
    public void openWebWindow(String url, String type) {

        try {
            Uri px = Uri.parse(AppBootstrap.getInstance().currentProfile.getPortalUrl());

            if (url == null) {
                Timber.d("Url is NULL");

            } else {
                String new_url;

                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("chrome://")) {

                    new_url = url;
                } else {
                    String px_scheme = px.getScheme();
                    if (url.startsWith("/home/web") && px_scheme != null && "content".equals(px_scheme)) {
                        Timber.d("portal_url = %s", px);
                        new_url = url.replace("/home/web", "content://com.epiciptv.is.the.best.localfile");
                    } else {
                        if (!url.endsWith("/")) {
                            int pos;
                            String script = px.getLastPathSegment();
                            if (script != null) {
                                pos = px.toString().indexOf(script);
                            } else {
                                pos = px.toString().length();
                            }
                            String query = px.getQuery();

                            Timber.d("pos = %s, segment = %s", pos, script);

                            String base = px.toString().substring(0, pos);
                            base = base.split("\\?")[0];

                            String query_ = query != null ? "?" + query : "";
                            new_url = url.replace("/home/web/", base) + query_;
                        } else {
                            new_url = url.replace("/home/web/", px.toString() + "/");
                        }
                    }
                }

                if ("_blank".equals(type)) {
                    AppNavigator.openUrl(getContext(), new_url);
                } else {
                    Timber.d("new_url: %s -> %s", new_url, px.toString());
                    Context context = getContext();
                    AppNavigator.openWindow(context, () -> {
                        try {
                            // quote-safe form of the url for the single-quoted JS string literal
                            String escapedUrl = new_url.replace("\\", "\\\\").replace("'", "\\'");
                            webView.loadUrl(String.format("javascript: window.open('%1$s', '%2$s', 'resizable=yes,scrollbars=yes,status=no,width=100,height=100')",
                                    escapedUrl, type));
                        } catch (Exception e) {
                            Timber.w(e);
                        }
                    });
                }
            }
        } catch (Exception widetogetfind) {
            Timber.w(widetogetfind);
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
            navigator.getPortalWindow().ifPresent((Consumer<JsBridgeContext>) navigator::setActiveWindow);
        });
    }

    @JavascriptInterface
    public boolean windowLoad(final int windowId, final String fileName) {
        getNavigator()
            .getWindow(windowId)
            .map(WindowLoadMapper.create())
            .ifPresent(new WindowFileLoader(fileName));
        return true;
    }
}
