/*
 * Hosts a set-top-box portal page in an Android WebView and serves it to the JavaScript bridge
 * through JsBridgeContext. openWindow turns on cookies and calls initStbModel. initStbModel
 * applies WebSettings for the chosen scaling method, fits the view to the firmware screen size,
 * rebuilds the named JavaScript interface objects from the firmware's class map, installs the
 * clients and passes the URL to loadUrlEx. loadUrlEx rewrites the URL with fixUrl, which also sets
 * baseUrl and hostName, then sets the user agent, applies per-portal flags chosen from baseUrl,
 * and loads the page. The geometry computed by scaleWebView (fScale, scaled size, offsets) is
 * reused by moveTo and resizeTo, and key and touch events go either to the WebView or to
 * InputHandler depending on event flags and modes.
 */
package com.telvovia.stbemu.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.browser.NavigatorHost;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.bridge.api.JsBridgeContext;
import com.telvovia.stbemu.bridge.api.StbDevice;
import com.telvovia.stbemu.bridge.api.js.FirmwareData;
import com.telvovia.stbemu.bridge.api.js.JsInterface;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.input.InputHandler;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.videomode.Firmware;
import com.telvovia.stbemu.web.portal.DefaultPortalHandler;
import com.telvovia.stbemu.web.portal.PortalHandler;
import com.garveria.stb.R;
import timber.log.Timber;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public final class BrowserView extends WebView implements JsBridgeContext {

    /**
     * Directory-level prefix of the current page, set by fixUrl, used to expand home-relative URLs
     * and to pick portal fixes in loadUrlEx.
     */
    public String baseUrl;
    /**
     * Set only through the StbWebViewClient overload of setWebViewClient; null until initStbModel
     * installs clients and again after clean().
     */
    private StbWebViewClient webClient;
    protected Profile profile;
    protected Firmware firmware;
    protected AppSettings appSettings;
    protected DeviceManager deviceManager;
    private String hostName;
    /**
     * Chroma key, mask, alpha color and enable flag are only stored or returned here; no drawing
     * code below reads them.
     */
    private int chromaKey = 0;
    private int chromaMask = 0;
    private Integer alphaColor = 0;
    private boolean chromaEnabled = true;
    /**
     * The URL last passed to initStbModel, returned by getCurrentURL.
     */
    private URI currentUrl = null;
    /**
     * Display-to-firmware ratios per axis; the smaller one becomes fScale so the firmware screen
     * fits inside the display.
     */
    private double widthScale = 1f;
    private double heightScale = 1f;
    /**
     * Maps a JavaScript global name to its bridge object; several names can share one instance
     * when the firmware maps them to the same class.
     */
    final Map<String, JsInterface> jsInterfaces = new HashMap<>();
    private InputHandler inputHandler = null;
    private Boolean emulatorDetection = false;
    private ProxyServer proxyServer;
    private String proxyExcludeList;
    /**
     * Pixel shift already multiplied by fScale in moveTo, added to the centering margins in
     * scaleWebView.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private String userAgent;
    /**
     * Size in pixels of the scaled firmware screen, computed by scaleWebView and used by resizeTo
     * as an upper bound.
     */
    int scaledWidth = 0;
    int scaledHeight = 0;
    double fScale = 1.0f;
    private final CookieManager cookieManager = CookieManager.getInstance();
    private int webViewId = 0;
    protected boolean keyboardEnabled = false;
    private InputConnection _inputConnection;
    InputMethodManager inputMethodManager = null;
    /**
     * Copied from settings at construction; 0 lets key events without flags reach the WebView, any
     * other value makes them be consumed unhandled.
     */
    int keyboardMode = 0;
    private okhttp3.OkHttpClient httpClient;
    private Paint paint;
    private DisplayMetrics displayMetrics;
    private PortalHandler portalHandler = new DefaultPortalHandler();
    MainActivity mainActivity;

    @Override
    public final NavigatorHost getNavigatorHost() {
        return WebViewNavigator.getInstance();
    }

    @Override
    public final FirmwareData getFirmwareData() {
        return firmware;
    }

    @Override
    public final InputHandler getInputHandler() {
        return inputHandler;
    }

    public BrowserView(Context context) {
        super(context);
        // Injection must come first: appSettings, profile, firmware and deviceManager are read
        // later in this constructor and in every other method.
        WebViewNavigator.getInstance().getComponent().inject(this);
        keyboardMode = appSettings.soft_keyboard_im;
        // Redirects reported by the HTTP client reopen the page on the main thread
        okhttp3.OkHttpClient.Builder builder = HttpClientFactory.createBuilder(
                context,
                url -> new Handler(getContext().getMainLooper())
                        .post(() -> {
                            stopLoading();
                            openWindow(url);
                        })
        );
        // The custom cookie jar is attached only on API level 19 exactly, not on newer levels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            builder.cookieJar(new HttpCompat(WebViewNavigator.getInstance().getComponent(), profile));
        }
        this.httpClient = builder.build();
        setFocusable(true);
        setFocusableInTouchMode(true);
        paint = new Paint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        displayMetrics = AppNavigator.getDisplayMetrics(getContext());
        // Called directly to set an initial 1280x720 size before any layout pass reports the real
        // one.
        onSizeChanged(1280, 720, 1280, 720);
        // The context must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
        inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emulatorDetection = profile.allow_emulator_ua_detection;
        // Created last because InputHandler receives this view, whose settings and fields are
        // ready by this point.
        this.inputHandler = new InputHandler(this);
        inputHandler.updateKeyLists();
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        Timber.d("MyWebView init");
    }

    /**
     * Values 0, 1 and 2 select the WebSettings combinations in initStbModel; only 1 and 2 also
     * apply an initial scale in scaleWebView.
     */
    final int getScaleMethod() {
        return appSettings.browser_scaling_method;
    }

    @Override
    public final void scaleWebView() {
        try {
            Timber.d("scaleWebView()");
            // Reloaded first so that the screen size read next reflects the current firmware
            // settings.
            firmware.reload();
            int height = firmware.getScreenHeight();
            int width = firmware.getScreenWidth();
            heightScale = (double) displayMetrics.heightPixels / height;
            widthScale = (double) displayMetrics.widthPixels / width;
            fScale = heightScale < widthScale ? heightScale : widthScale;
            scaledHeight = (int) Math.ceil(Math.floor(height * fScale));
            scaledWidth = (int) Math.ceil(Math.floor(width * fScale));
            final int leftOffset = (int) Math.ceil((displayMetrics.widthPixels - scaledWidth) / 2.0) + offsetX;
            final int topOffset = (int) Math.ceil((displayMetrics.heightPixels - scaledHeight) / 2.0) + offsetY;
            // Layout changes are made on the UI thread; the offsets are copied into finals, while
            // scaledWidth, scaledHeight and fScale are read when the task runs.
            AppNavigator.runOnUiThread(getContext(), () -> {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = leftOffset;
                params.topMargin = topOffset;
                params.width = scaledWidth;
                params.height = scaledHeight;
                setLayoutParams(params);
                // fScale 1.5 gives an initial scale of 150 percent.
                int initialScale = (int) (fScale * 100.0);
                if (getScaleMethod() == 1 || getScaleMethod() == 2) {
                    setInitialScale(initialScale);
                }
                requestLayout();
            });
        } catch (Exception ex) {
            Timber.w(ex);
        }
    }

    final String fixUrl(String url) {
        if (url.startsWith("file:///home/web/")) {
            if (baseUrl != null) {
                url = url.replace("file:///home/web/", baseUrl);
            } else {
                Timber.w("Unable to replace url substring: baseURL is NULL");
            }
        } else if (url.startsWith("http://home/web")) {
            url = url.replace("http://home/web/", "file://" + baseUrl);
        }

        // Parsed after the home-prefix replacement, so host, port and path come from the rewritten
        // URL.
        Uri uri = Uri.parse(url);

        if ("data:text/html,".equals(url)) {
            hostName = "";
            baseUrl = "";
        } else if (url.startsWith("/")) {
            if (url.startsWith("/home/web")) {
                url = url.replace("/home/web/", "file://" + baseUrl);
            } else {
                url = "content://com.example.provider.localfile" + url;
                baseUrl = "content://com.example.provider.localfile";
                hostName = "content://com.example.provider.localfile";
            }
        } else {
            hostName = uri.getHost();
            // Block channels are disabled only when the URL has a host, and the scheme is then
            // prepended to that host.
            if (hostName != null && !hostName.isEmpty()) {
                AjaxBridge.disableBlockChannels();
                hostName = uri.getScheme() + "://" + hostName;
            }
            if (uri.getPort() > 0) {
                hostName += ":" + uri.getPort();
            }
            baseUrl = hostName + uri.getPath();
            String lastSegment = uri.getLastPathSegment();
            if (null != lastSegment) {
                if (lastSegment.endsWith(".php") || lastSegment.endsWith(".html") || lastSegment.endsWith(".htm")) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - lastSegment.length());
                }
            }
        }
        return url;
    }

    /**
     * Both the user agent and the portal fixes depend on baseUrl, so fixUrl must run first;
     * usePortalConfig is only logged.
     */
    public final void loadUrlEx(final URI url, boolean usePortalConfig) {
        Timber.d("loadUrlEx( %s, %s)", url, usePortalConfig);
        final URI portalUrl = URI.create(fixUrl(url.toString()));

        Timber.d("Custom load: %s", portalUrl);
        {
            Timber.d("setupUserAgent() -> ");
            String ua = firmware.getUserAgent();
            Timber.d("Firmware: %s", firmware);
            // The placeholder token in the firmware user agent is replaced by the emulator suffix
            // when the profile allows emulator detection, or removed otherwise.
            userAgent = ua.replace("%EMU_DETECTION%", emulatorDetection ? "; Emulator/1.0.6" : "");
            if ("sampleflavor".equals("mygica")) {
                userAgent = ua.replace("%EMU_DETECTION%", "; MyGica/1.0.6");
            }
            Timber.d("User agent: %s", userAgent);
            try {
                getSettings().setUserAgentString(userAgent);
            } catch (NullPointerException e) {
                Timber.w(e);
            }
        }
        {
            Timber.d("applyPortalFixes()");
            // Portal fixes are chosen by substring matches against baseUrl; the first group only
            // logs.
            if (baseUrl.contains("tv.tenet.ua")
                    || baseUrl.contains("actavatv.net")
                    || baseUrl.contains("opensvit.ua")
                    || baseUrl.contains("tvorbita.info")) {
                Timber.d("Applying fix: FIX_INDEX_PAGE");
            }
            // Sets the flag on both the live web client and the profile, so webClient must be
            // non-null here, which initStbModel ensures before it calls this method.
            if (baseUrl.contains("tvorbita.info")) {
                webClient.fixLocalFileScheme = true;
                profile.fix_local_file_scheme = true;
                Timber.d("Applying fix: FIX_LOCAL_FILE_SCHEME");
            }
            if (baseUrl.contains("rikt.ru")) {
                profile.is_internal_portal = true;
                Timber.d("Applying fix: IS_INTERNAL_PORTAL");
            }
            // The AJAX XML conversion is a shared setting, reset on every load: off for matching
            // portals, on for all others.
            if (baseUrl.contains("bonus-tv")) {
                Timber.d("Applying fix: XMLHttpRequestHelper.setConvertAjaxXmlResponse");
                AjaxBridge.setConvertAjaxXml(false);
            } else {
                AjaxBridge.setConvertAjaxXml(true);
            }
        }
        // Registers every interface built in initStbModel under its name; the work is posted
        // rather than done inline.
        AppNavigator.post(() -> {
            WebView that = BrowserView.this;
            com.annimon.stream.Stream.of(jsInterfaces).forEach(entry -> that.addJavascriptInterface(entry.getValue(), entry.getKey()));
        });
        loadUrl(portalUrl.toString().replace("content://com.example.provider.localfile", "file://"));
        requestFocus();
    }

    final String getUserAgentString() {
        return userAgent;
    }

    /**
     * Entry point for opening a page, also called from the HTTP client's redirect callback set up
     * in the constructor.
     */
    public final void openWindow(final URI url) {
        Timber.d("open window " + url);

        // A transparent background lets content drawn behind the WebView show through.
        setBackgroundColor(Color.TRANSPARENT);
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        initStbModel(url);
    }

    /**
     * Unlike getFirmwareModel, throws instead of returning null when no firmware has been
     * injected.
     */
    public final Firmware getFirmwareObject() {
        if (firmware == null) {
            throw new IllegalStateException(
                    "getFirmwareObject(): STB Firmware object object not set!"
            );
        }
        return firmware;
    }

    @SuppressLint("AddJavascriptInterface")
    private void initStbModel(final URI url) {
        Timber.d("initStbModel()");
        currentUrl = url;
        WebSettings webSettings = getSettings();
        try {
            // Handle browser scale method
            final int scale = getScaleMethod();
            switch (scale) {
                default:
                    Timber.d("Incorrect value for scale: %d", scale);
                    break;
                // 0 lays the page out on a wide viewport zoomed out to fit, 1 uses neither, and 2
                // keeps the wide viewport without the overview zoom.
                case 0:
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);
                    break;
                case 1:
                    webSettings.setLoadWithOverviewMode(false);
                    webSettings.setUseWideViewPort(false);
                    break;
                case 2:
                    webSettings.setLoadWithOverviewMode(false);
                    webSettings.setUseWideViewPort(true);
                    break;
            }

            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        } catch (Exception e) {
            Timber.w(e);
            AppNavigator.showError(
                    mainActivity,
                    mainActivity.getString(R.string.unknown_error_message)
            );
        }
        scaleWebView();
        Map<String, Class> jsInterfaceMap = firmware.getJsInterfaces();
        // The helper is added to the map returned by the firmware, under the fixed name the page
        // scripts use.
        if (profile.fix_ajax) {
            jsInterfaceMap.put("MyXMLHttpRequestHelper", AjaxBridge.class);
        }
        // Old interfaces are destroyed and unregistered before new ones are built, so no object
        // from the previous page remains registered.
        removeJsInterfaces();
        Timber.d("==== Injecting JS interfaces ====");
        for (Map.Entry<String, Class> entry : jsInterfaceMap.entrySet()) {
            final String name = entry.getKey();
            final Class clazz = entry.getValue();
            try {
                Timber.d("Interface %s", name);
                // Looks for an object already built in this pass whose class matches exactly; with
                // two names for one class, the second name reuses the first object and init() runs
                // once.
                JsInterface inf = com.annimon.stream.Stream
                        .of(jsInterfaces)
                        .map(Map.Entry::getValue)
                        .filter(i -> i.getClass().equals(clazz))
                        .findFirst().orElse(null);
                // Reuse an existing instance of the same class under the new name
                if (null != inf) {
                    Timber.d("Interface for class %s already created. Add it with a new name %s",
                            clazz.getSimpleName(), name);
                    jsInterfaces.put(name, inf);
                } else {
                    // Each interface class needs a public constructor taking exactly a
                    // JsBridgeContext; if it lacks one, or construction fails, the exception is
                    // logged and that name is skipped.
                    inf = (JsInterface) clazz
                            .getConstructor(JsBridgeContext.class)
                            .newInstance(this);
                    Timber.d("--> %s", inf);
                    jsInterfaces.put(name, inf);
                    inf.init();
                }
            } catch (InstantiationException iex) {
                Timber.w(iex);
            } catch (NoSuchMethodException mex) {
                Timber.w(mex);
            } catch (IllegalAccessException aex) {
                Timber.w(aex);
            } catch (InvocationTargetException tex) {
                Timber.w(tex);
            }
        }

        // Clients are created only when none exist, that is on first use or after clean(); the
        // StbWebViewClient overload also stores webClient.
        if (null == webClient) {
            setWebChromeClient(new StbWebChromeClient(this));
            setWebViewClient(new StbWebViewClient(this));
        }

        Timber.d("==== JS interfaces injected ====");

        Timber.d("runPortal: %s", url);
        try {
            stopLoading();
            // Fails with NPE when no client exists, which is taken as a failed setup: an error is
            // shown and the page is not loaded.
            webClient.createApiCache();
            webClient.createCssPatches();
        } catch (NullPointerException npe) {
            Timber.w(npe);
            try {
                AppNavigator.showError(mainActivity, mainActivity.getString(R.string.cannot_open_page));
                return;
            } catch (Exception ex) {
                Timber.w(ex);
                return;
            }
        }

        try {
            getStbDevice().enableInterfaceWorkaround(true);
        } catch (NullPointerException npe) {
            Timber.w(npe);
        }
        Timber.d("webViewPrepared(%s)", url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                getSettings().setAllowUniversalAccessFromFileURLs(false);
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowContentAccess(true);
                Timber.d("Fixed Access Control");
            } catch (NullPointerException e) {
                Timber.w(e);
            }
        }
        if (null != url) {
            loadUrlEx(url, false);
        } else {
            Timber.d("URL not found!");
        }
        requestFocus();
    }

    /**
     * Destroys each registered object, unregisters its name, waits 100 ms on the calling thread,
     * then empties the map. A shared object reachable under several names gets destroy() once per
     * name.
     */
    private void removeJsInterfaces() {
        WebView webView = BrowserView.this;
        com.annimon.stream.Stream.of(jsInterfaces)
                .peek(entry -> {
                    entry.getValue().destroy();
                })
                .forEach(entry -> {
                    Timber.d("Removing JS interface: " + entry.getKey());
                    webView.removeJavascriptInterface(entry.getKey());
                });
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Timber.w(e);
        }
        jsInterfaces.clear();
    }

    @Override
    public final void setProxyEnabled(boolean enabled) {
        if (enabled) {
            if (null != proxyServer) {
                setProxySettings(proxyServer);
            } else {
                Timber.w("Proxy server wsa enabled, but not configured!");
            }
        } else {
            setProxySettings(null);
        }
    }

    private void setProxySettings(ProxyServer server) {
        ProxyConfigurator.apply(this, server, proxyExcludeList);
    }

    public final String getProxyExcludeList() {
        return proxyExcludeList;
    }

    @Override
    public final void setProxy(String host, int port) {
        setProxyWithExcludes(host, port, null);
    }

    public final ProxyServer getProxyServer() {
        return proxyServer;
    }

    @Override
    public final void setProxyWithExcludes(String host, int port, String exclude) {
        proxyServer = new ProxyServer(host, port);
        proxyExcludeList = null != exclude ? exclude.replace(" ", ",") : null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public final void setChromaMask(int chromaMask) {
        Timber.d("setChromaMask(%d)", chromaMask);
        this.chromaMask = chromaMask;
    }

    @Override
    public final void setChromaKey(int key, int mask) {
        Timber.d("setChromaKey(%d, %d)", key, mask);
        this.chromaKey = key;
        this.chromaMask = mask;
    }

    @Override
    public final int getChromaKey() {
        return chromaKey;
    }

    @Override
    public final void setAlphaColor(int alphaColor) {
        this.alphaColor = alphaColor;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        Timber.d("onTouchEvent: %s", event);
        if (mainActivity.controlsMode == 2) {
            if (event.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(event)) {
                result = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Move events are consumed without being passed on
            result = true;
        }
        return result;
    }

    @Override
    public final void setEnableChromaKey(boolean enable) {
        this.chromaEnabled = enable;
    }

    @Override
    public final void runScript(String javaScript) {
        Timber.d(javaScript);
        mainActivity.runOnUiThread(() -> evaluateScript("window.stb_injector.fireEvent('" + javaScript + "');"));
    }

    @Override
    public final String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public final void resizeTo(final int width, final int height) {
        Timber.d("resizeTo(" + width + ", " + height + "): " + widthScale + "x" + heightScale);
        int w = ((int) (width * fScale));
        int h = ((int) (height * fScale));
        Timber.d("params: " + scaledWidth + "x" + scaledHeight);
        if (w > scaledWidth) {
            w = scaledWidth;
        }
        if (h > scaledHeight) {
            h = scaledHeight;
        }
        Timber.d("Resizing to " + w + "x" + h);
        final int newWidth = w;
        final int newHeight = h;
        mainActivity.runOnUiThread(() -> {
            try {
                Timber.d("sc:" + (int) (100.0 / fScale) + " -> " + 100.0 / fScale + "->" + fScale);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Only frame and absolute layout parameters are resized; with any other type the
                // size is left unchanged, but the page script still runs.
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.width = newWidth;
                    params.height = newHeight;
                    setLayoutParams(params);
                } else if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) layoutParams;
                    params.width = newWidth;
                    params.height = newHeight;
                    setLayoutParams(params);
                }
                Timber.d("par: " + layoutParams.height + "x" + layoutParams.width);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && profile.use_alternative_web_view_scale_method) {
                    // With fScale 1.5 this sets an initial scale of 66 percent, the inverse of the
                    // fit scale.
                    setInitialScale((int) (100.0 / fScale));
                }
                // The page is told the unscaled requested size, not the pixel size of the view.
                evaluateScript("window.innerWidth = '" + width + "px'; window.innerHeight = '" + height + "px';");
                requestLayout();
            } catch (Exception e) {
                Timber.e(String.valueOf(e));
            }
        });
    }

    @Override
    public final void evaluateScript(String javaScript) {
        mainActivity.runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    evaluateJavascript(javaScript, null);
                    return;
                } catch (IllegalStateException e) {
                    // Falls back to a javascript: URL below
                } catch (Exception e) {
                    Timber.w(e);
                    return;
                }
            }
            try {
                loadUrl("javascript: " + javaScript);
            } catch (NullPointerException e) {
                Timber.w(e);
            }
        });
    }

    @Override
    public final void moveTo(int x, int y) {
        Timber.d("moveTo(%d, %d), scale: %s", x, y, fScale);
        offsetX = ((int) (x * fScale));
        offsetY = ((int) (y * fScale));
        if (x != 0 || y != 0) {
            Timber.d("Corrected movement to %d, %d", offsetX, offsetY);
        }
        scaleWebView();
    }

    public final double getFScale() {
        return fScale;
    }

    public final String getHostName() {
        return hostName;
    }

    public final void setWebViewId(int webViewId) {
        // Zero is allowed; only negative ids are rejected.
        if (webViewId < 0) {
            throw new IllegalArgumentException("Web View id should be >= 0");
        }
        this.webViewId = webViewId;
    }

    @Override
    public final int getWebViewId() {
        return webViewId;
    }

    /**
     * Overloads the WebView method so that the client stored in webClient is always the one
     * installed; passing null clears both.
     */
    public final void setWebViewClient(StbWebViewClient webViewClient) {
        webClient = webViewClient;
        super.setWebViewClient(webViewClient);
    }

    @Override
    public final void clean() {
        Timber.d("clean()");
        setWebViewClient(null);
        setWebChromeClient(null);
        removeJsInterfaces();
    }

    private void setKeyboardEnabled(boolean enabled) {
        keyboardEnabled = enabled;
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        Timber.d("onCheckIsTextEditor() -> " + keyboardEnabled);
        return keyboardEnabled;
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Devices whose model name starts with "AFT" get the WebView's connection wrapped in
        // AftInputConnection, which is also kept in _inputConnection.
        if (Build.MODEL.startsWith("AFT")) {
            _inputConnection = new AftInputConnection(this, super.onCreateInputConnection(outAttrs));
            return _inputConnection;
        } else {
            return super.onCreateInputConnection(outAttrs);
        }
    }

    @Override
    public final void showKeyboard(boolean numeric) {
        setKeyboardEnabled(true);
        postDelayed(() -> {
            Timber.d("numerical: " + numeric);
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED,
                    new ResultReceiver(new Handler(message -> {
                        Timber.d("showSoftInput(forced): " + (message != null ? message.toString() : "- wtf -"));
                        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
                        return true;
                    })));
        }, 250);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        Timber.d("key up:" + keyCode + " -> " + event);
        boolean result = true;
        if (event.getFlags() == 0) {
            if (keyboardMode == 0) {
                result = super.onKeyUp(keyCode, event);
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                postDelayed(mainActivity::openOptionsMenu, 0);
            } else {
                // After a long press the up event comes canceled: the short action must not follow
                if (!event.isLongPress() && !event.isCanceled()) {
                    result = inputHandler.onKeyUp(keyCode, event);
                }
            }
        }
        return result;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.d("key down: " + keyCode + ", event: " + event);
        boolean result = true;
        if (event.getFlags() == 0) {
            if (keyboardMode == 0) {
                // Key events without flags go to the WebView itself in keyboard mode 0
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            if (keyCode != KeyEvent.KEYCODE_MENU) {
                // Tracking the down event is needed for the framework to deliver onKeyLongPress
                // for this key.
                event.startTracking();
                result = inputHandler.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Timber.d("onKeyLongPress:" + keyCode + " -> " + event);
        // InputHandler gets the long press first; the WebView sees it only when InputHandler
        // returns false.
        return inputHandler.onKeyLongPress(keyCode, event) ||
                super.onKeyLongPress(keyCode, event);
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Timber.d("onKeyMultiple" + keyCode + " " + repeatCount);
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public final okhttp3.OkHttpClient getHttpClient() {
        return httpClient;
    }

    final PortalHandler getPortalHandler() {
        return portalHandler;
    }

    final void setPortalHandler(
            PortalHandler handler
    ) {
        portalHandler = handler;
    }

    public final URI getCurrentURL() {
        return currentUrl;
    }

    public final CookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public final StbDevice getStbDevice() {
        return deviceManager.getStbDevice();
    }

    @Override
    public final Activity getActivity() {
        return mainActivity;
    }

    /**
     * Returns the firmware field as is, possibly null, unlike getFirmwareObject.
     */
    public final Firmware getFirmwareModel() {
        return firmware;
    }
}
