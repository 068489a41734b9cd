/*
 * Keeps the portal's web views in one shared registry keyed by window id, all held in the
 * activity's container. loadPortal starts a new portal session and opens window 0. Each window
 * opened afterwards gets the next id and becomes the active one, and closing the active window
 * falls back to window 0. Key input, remote keys and the keyboard follow the active window.
 * attachTo must run before prepare, loadPortal or createWindow, because they all use the
 * container.
 */
package com.telvovia.stbemu.core.browser;

import android.content.Context;
import android.widget.FrameLayout;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.bridge.api.JsBridgeContext;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.core.web.WindowNavigator;
import com.telvovia.stbemu.portal.api.RemoteControl;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.stb.data.PortalSession;
import com.telvovia.stbemu.web.BrowserView;
import com.telvovia.stbemu.web.injection.WebPortalComponent;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The portal's web views: window 0 is the portal, the others are the windows it opened. Key
 * input goes to the active window.
 */
public final class WebViewNavigator implements NavigatorHost, WindowNavigator {
    private static final WebViewNavigator instance = new WebViewNavigator();

    /**
     * LinkedHashMap keeps creation order, so scaling and pausing visit the windows in the order
     * they were opened.
     */
    private final Map<Integer, BrowserView> windows = new LinkedHashMap<>();
    private WebPortalComponent component;
    private FrameLayout container;
    private BrowserView activeWindow;
    /**
     * prepare resets this to 0, so the first window after it, the portal, gets id 0.
     */
    private int nextId = 0;

    public static WebViewNavigator getInstance() {
        return instance;
    }

    public void setComponent(WebPortalComponent component) {
        this.component = component;
    }

    public WebPortalComponent getComponent() {
        return component;
    }

    @Override
    public void attachTo(FrameLayout container) {
        this.container = container;
    }

    @Override
    public void prepare() {
        for (BrowserView window : windows.values()) {
            window.clean();
            container.removeView(window);
            window.destroy();
        }
        windows.clear();
        // Clearing the active window and the counter means the next loadPortal starts again at id
        // 0.
        activeWindow = null;
        nextId = 0;
    }

    @Override
    public void loadPortal(URI url) {
        AppBootstrap bootstrap = AppBootstrap.getInstance();
        bootstrap.activePortal = new PortalSession(bootstrap.profile.id);
        // The window takes the container's context, which is why attachTo must have run first.
        createWindow(container.getContext()).openWindow(url);
    }

    /** A new window in front of the others; it becomes the active one. */
    public BrowserView createWindow(Context context) {
        BrowserView window = new BrowserView(context);
        // Ids only grow until prepare runs, so the id of a closed window is never given to a later
        // one.
        window.setWebViewId(nextId++);
        windows.put(window.getWebViewId(), window);
        container.addView(window);
        activeWindow = window;
        return window;
    }

    public void closeWindow(BrowserView window) {
        // Window 0 is the portal and cannot be closed here; only prepare removes it.
        if (window.getWebViewId() == 0) {
            return;
        }
        windows.remove(window.getWebViewId());
        window.clean();
        container.removeView(window);
        window.destroy();
        if (activeWindow == window) {
            // If the closed window was active, window 0 becomes active and is brought to the
            // front. If window 0 is missing, activeWindow becomes null.
            setActiveWindow(windows.get(0));
        }
    }

    @Override
    public void updateNavigation() {
        for (BrowserView window : windows.values()) {
            window.scaleWebView();
        }
    }

    @Override
    public void restore() {
        if (activeWindow != null) {
            activeWindow.bringToFront();
            activeWindow.requestFocus();
        }
    }

    @Override
    public void pause() {
        for (BrowserView window : windows.values()) {
            window.onPause();
            window.pauseTimers();
        }
    }

    public Optional<BrowserView> getActiveWindow() {
        return Optional.ofNullable(activeWindow);
    }

    @Override
    public Optional<KeyInputHandler> getInputHandler() {
        return getActiveWindow().map(window -> window.getInputHandler());
    }

    @Override
    public Optional<RemoteControl> getRemote() {
        // The active window's input handler serves as the remote control as well.
        return getActiveWindow().map(window -> window.getInputHandler());
    }

    @Override
    public void showKeyboard() {
        // false asks for the full keyboard, not the numeric one.
        getActiveWindow().ifPresent(window -> window.showKeyboard(false));
    }

    @Override
    public Optional<JsBridgeContext> openWindow(Context context, String url) {
        BrowserView window = createWindow(context);
        // URI.create throws IllegalArgumentException for a malformed url. By then the window has
        // already been added and made active.
        window.openWindow(URI.create(url));
        return Optional.of(window);
    }

    @Override
    public void setActiveWindow(JsBridgeContext window) {
        // A null window clears the active one and nothing is brought to the front, so key input
        // has no target until another window is set. A window that is not a BrowserView makes this
        // cast throw.
        activeWindow = (BrowserView) window;
        if (activeWindow != null) {
            restore();
        }
    }

    @Override
    public Optional<JsBridgeContext> getPortalWindow() {
        return getWindow(0);
    }

    @Override
    public Optional<JsBridgeContext> getWindow(int id) {
        return Optional.ofNullable(windows.get(id));
    }
}
