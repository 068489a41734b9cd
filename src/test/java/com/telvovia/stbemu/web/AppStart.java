/*
 * Starts the app against a local HTTP server on port 18080, with the current profile's portal URL
 * pointing at it. It then prints what the screen holds instead of asserting: the toolbar title,
 * the URL the active browser view loaded, the class behind each JavaScript interface, and each
 * side-menu title. It passes whenever startup completes without throwing.
 */
package com.telvovia.stbemu.web;

import static com.telvovia.stbemu.TestScreens.find;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.gui.DrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import server.PortalServer;

/** The start: the portal server stand-in, the current profile pointed at it, MainActivity, what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        HttpServer server = PortalServer.start(18080, new File("stubs/server/data"));
        try {
            Profile profile = AppBootstrap.getInstance().profile;
            profile.portal_url = "http://127.0.0.1:18080/";
            // Saved before MainActivity is built, so the activity reads this URL when it starts.
            profile.save();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Drains the tasks posted during setup so the portal load and the side menu are in
            // place before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
            System.out.println("Toolbar title: " + (toolbar == null ? null : toolbar.getTitle()));
            BrowserView browser = WebViewNavigator.getInstance().getActiveWindow().orElse(null);
            ShadowWebView web = shadowOf(browser);
            System.out.println("Portal URL: " + web.getLastLoadedUrl());
            // The names come from the view's own map. Each is looked up in the shadow to show the
            // object actually registered under it.
            for (String name : browser.jsInterfaces.keySet()) {
                System.out.println("JavaScript interface " + name + ": " + web.getJavascriptInterface(name).getClass().getName());
            }
            // The titles are read from the adapter's items, so the list needs no layout pass.
            ListAdapter menu = activity.binding.drawerList.getAdapter();
            for (int i = 0; i < menu.getCount(); i++) {
                System.out.println("Side menu: " + ((DrawerItem) menu.getItem(i)).title);
            }
        } finally {
            // Stopping with delay 0 closes the server at once, also when a step above fails.
            server.stop(0);
        }
    }
}
