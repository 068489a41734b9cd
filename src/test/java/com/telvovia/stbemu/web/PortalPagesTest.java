/*
 * Checks under Robolectric how the portal window's StbWebViewClient serves pages and how
 * BrowserView.fixUrl rewrites portal URLs. Each test first calls start, which serves a page of
 * file links from a local HTTP server, saves a profile pointing at it, builds MainActivity and
 * stores the active window and its client in the fields, which stay null until then. read sends a
 * GET through shouldInterceptRequest and decodes the body with the response's encoding, so tests
 * compare final page text.
 */
package com.telvovia.stbemu.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.setup.AppBootstrap;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import server.PortalServer;

/** The portal's pages as the web view gets them; the file-scheme fix and portal URL fixing. */
@RunWith(RobolectricTestRunner.class)
public class PortalPagesTest {
    /**
     * One link into the box's portal folder (/home/web/) and one into a USB folder; the
     * file-scheme fix rewrites the two differently, as the first test's expected page shows.
     */
    private static final String LINKS = "<img src=\"file:///home/web/logo.png\"><a href=\"file:///media/usb/a.mp4\">a</a>";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String base;
    private BrowserView browser;
    private StbWebViewClient client;

    @Test
    public void pagesGetTheScriptsInFrontAndNetworkErrorsTheErrorPage() throws Exception {
        HttpServer server = start(true);
        try {
            String page = read(base);
            // With both profile fixes on, the client puts its head script and then a style making
            // html and body transparent in front of the page; every page read below is expected to
            // start this way.
            String scripts = "<script>\r\n" + client.headScript + "</script>"
                    + "<style>html,body{background-color:transparent !important;}</style>";
            assertTrue(client.headScript.startsWith(StbWebViewClient.apiScript));
            // The /home/web/ image now points under internal_portal_url (base + "portal"), and the
            // /media/usb/ link goes through the local-file content provider.
            assertEquals(scripts + "<p><img src=\"" + base + "portal/logo.png\">"
                    + "<a href=\"content://com.epiciptv.is.the.best.localfile/media/usb/a.mp4\">a</a></p>", page);

            File local = dir.newFile("local.html");
            Files.write(local.toPath(), "<p>local</p>".getBytes(StandardCharsets.UTF_8));
            // The query "?x=1" does not stop the local file from being read, and it gets the same
            // scripts.
            assertEquals(scripts + "<p>local</p>", read("file://" + local + "?x=1"));

            // A page in another charset, named in the Content-Type header, keeps its text
            String cyrillic = "<p>\u041f\u0440\u0438\u0432\u0435\u0442</p>";
            server.createContext("/cp1251.html", exchange -> {
                byte[] bytes = cyrillic.getBytes("windows-1251");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=windows-1251");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            assertEquals(scripts + cyrillic, read(base + "cp1251.html"));
        } finally {
            server.stop(0);
        }
        // The server is gone: the web view loads the page itself, fails and shows the error page
        assertNull(client.shouldInterceptRequest(browser, get(base)));
        // The description passed here is not shown; the client loads the bundled error page with
        // its own message in the query.
        client.onReceivedError(browser, -6, "refused", base);
        String errorPage = "file:///android_asset/pages/error/network_error.html?message=Connection error";
        assertEquals(errorPage, shadowOf(browser).getLastLoadedUrl());
        assertNull(client.shouldInterceptRequest(browser, get(errorPage)));
    }

    @Test
    public void fileSchemeFixIsOnlyMadeWhenTheProfileAsksForIt() throws Exception {
        HttpServer server = start(false);
        try {
            // With both fixes off the links arrive unchanged, and the page follows "</script>"
            // directly because no background style is added.
            assertTrue(read(base).endsWith("</script><p>" + LINKS + "</p>"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void portalUrlFixing() throws Exception {
        start(false).stop(0);
        // A web URL is returned as is, but its folder becomes baseUrl and its scheme, host and
        // port the host name; each later call here depends on the baseUrl left by the one before.
        assertEquals("http://127.0.0.1:8080/c/index.php?a=1", browser.fixUrl("http://127.0.0.1:8080/c/index.php?a=1"));
        assertEquals("http://127.0.0.1:8080/c/", browser.baseUrl);
        assertEquals("http://127.0.0.1:8080", browser.getHostName());
        // Links into the box's portal folder go to the portal's folder
        assertEquals("http://127.0.0.1:8080/c/x.html", browser.fixUrl("file:///home/web/x.html"));

        assertEquals("file:///media/usb/index.html", browser.fixUrl("file:///media/usb/index.html"));
        assertEquals("/media/usb/", browser.baseUrl);
        // baseUrl is now /media/usb/, so a portal-folder path, even on an http host, maps into
        // that folder.
        assertEquals("file:///media/usb/x.html", browser.fixUrl("http://home/web/x.html"));
        // Other absolute paths are read through the local-file provider
        assertEquals("content://com.example.provider.localfile/mnt/a.html", browser.fixUrl("/mnt/a.html"));
        assertEquals("content://com.example.provider.localfile", browser.baseUrl);

        browser.fixUrl("data:text/html,");
        assertEquals("", browser.baseUrl);
        assertEquals("", browser.getHostName());
    }

    /** The portal server (its page holds file links), MainActivity on it, and its portal window. */
    private HttpServer start(boolean fixFileScheme) throws Exception {
        // TemporaryFolder refuses a second folder named data, so start can run only once per test.
        File data = dir.newFolder("data");
        Files.write(new File(data, "index.html").toPath(), ("<p>" + LINKS + "</p>").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; base uses the one actually bound.
        HttpServer server = PortalServer.start(0, data);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Profile profile = AppBootstrap.getInstance().profile;
        profile.portal_url = base;
        profile.fix_local_file_scheme = fixFileScheme;
        profile.fix_background_color = fixFileScheme;
        profile.internal_portal_url = base + "portal";
        profile.save();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work MainActivity posted to the main looper, so the active window and its
        // client exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        browser = WebViewNavigator.getInstance().getActiveWindow().get();
        client = (StbWebViewClient) shadowOf(browser).getWebViewClient();
        return server;
    }

    private String read(String url) throws Exception {
        WebResourceResponse response = client.shouldInterceptRequest(browser, get(url));
        // A response that is not intercepted is null and would fail here with a
        // NullPointerException, so read is only used for URLs the client serves.
        assertEquals("text/html", response.getMimeType());
        return IOUtils.toString(response.getData(), response.getEncoding());
    }

    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}
