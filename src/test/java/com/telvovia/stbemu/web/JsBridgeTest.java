/*
 * Loads a portal page from a local HTTP server on a free port and calls the JavaScript interfaces
 * registered on the browser view directly from Java. The profile's resolution, AJAX option and URL
 * query shape what the interfaces report. Each call that changes the view is followed by draining
 * the main looper before its effect is read. The test covers the web settings, the screen object,
 * opening and switching windows, handing a media URL to another activity, scaling of window
 * geometry, and HTTP requests through the XMLHttpRequest helper.
 */
package com.telvovia.stbemu.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.browser.BrowserApi;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.window.WindowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.PortalServer;

/** The page's JavaScript interfaces on the portal MainActivity loads from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    @Test
    public void bridge() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the base URL.
        HttpServer server = PortalServer.start(0, new File("stubs/server/data"));
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Profile profile = AppBootstrap.getInstance().profile;
            // The "?mac=1" query is carried over to pages opened later through the window API, as
            // the sub.html check shows.
            profile.portal_url = base + "index.html?mac=1";
            profile.display_resolution = "1920x1080";
            profile.fix_ajax = true;
            profile.save();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            BrowserView portal = WebViewNavigator.getInstance().getActiveWindow().get();
            // firmware facts: the model's user agent (no emulator mark) and the profile's screen
            assertTrue(portal.getSettings().getUserAgentString().matches("Mozilla.*Linux; C\\).* MAG200 stbapp.*"));
            // pages from files reach neither other origins nor other files
            assertFalse(portal.getSettings().getAllowUniversalAccessFromFileURLs());
            assertFalse(portal.getSettings().getAllowFileAccessFromFileURLs());
            WindowApi screen = (WindowApi) portal.jsInterfaces.get("stbScreen");
            // The screen reports the profile's resolution, not the view's size.
            assertEquals(1920, screen.getWidth());
            assertEquals(1080, screen.getHeight());

            BrowserApi api = (BrowserApi) portal.jsInterfaces.get("stbWebWindow");
            api.openWebWindow("/home/web/sub.html", "downloadManager");
            shadowOf(Looper.getMainLooper()).idle();
            // A path under /home/web/ is mapped onto the portal base and keeps the portal's query.
            // It is opened by a window.open script run on the portal view.
            assertTrue(shadowOf(portal).getLastLoadedUrl().startsWith("javascript: window.open('" + base + "sub.html?mac=1', 'downloadManager'"));
            api.openWebFavorites(base + "fav.html", "Fav");
            shadowOf(Looper.getMainLooper()).idle();
            BrowserView window = WebViewNavigator.getInstance().getActiveWindow().get();
            // The favorites window gets id 1 and becomes the active view.
            assertEquals(1, window.getWebViewId());
            assertTrue(api.windowLoad(1, base + "other.html"));
            shadowOf(Looper.getMainLooper()).idle();
            // windowLoad targets that window by its id and returns true once the load is passed
            // on.
            assertEquals(base + "other.html", shadowOf(window).getLastLoadedUrl());
            api.showPortalWindow();
            shadowOf(Looper.getMainLooper()).idle();
            // showPortalWindow makes the portal view the active window again.
            assertEquals(portal, WebViewNavigator.getInstance().getActiveWindow().get());
            api.LoadUrl("http://127.0.0.1/movie.mp4");
            // A media URL is not loaded into the view; it becomes the data of an activity intent
            // started through the application.
            assertEquals("http://127.0.0.1/movie.mp4", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

            // resizeTo/moveTo scale from the box's screen to the view
            double scale = portal.getFScale();
            screen.moveTo(100, 50);
            screen.resizeTo(960, 540);
            shadowOf(Looper.getMainLooper()).idle();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) portal.getLayoutParams();
            // The int cast truncates, so the expected values are the rounded-down products.
            assertEquals((int) (960 * scale), params.width);
            assertEquals((int) (540 * scale), params.height);
            assertEquals((int) (100 * scale), params.leftMargin);

            // the XMLHttpRequest helper: requests relative to the page, made by the app
            AjaxBridge ajax = (AjaxBridge) portal.jsInterfaces.get("MyXMLHttpRequestHelper");
            assertFalse(ajax.doBlockChannels());
            assertTrue(ajax.convertAjaxXmlResponse());
            // The relative URL is resolved against the page's address, so the request reaches
            // providers.json on the same server.
            JsXmlHttpRequest request = ajax.createRequest("get", "providers.json");
            request.send(null);
            // send returns with the status and body already set, so the request completes within
            // that call.
            assertEquals(200, request.getStatus());
            assertTrue(request.getResponseText().trim().startsWith("["));
        } finally {
            server.stop(0);
        }
    }
}
