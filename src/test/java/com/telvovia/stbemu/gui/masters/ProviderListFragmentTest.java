/*
 * Runs the local portal stub server with an extra handler that serves providers.json and counts
 * its requests, then opens the provider list from the main screen's side menu. The cards load off
 * the main thread, so awaitCards polls until they appear, both after setup and after a recreate.
 * Two requests in all show that the recreated activity fetches the list again. The finally block
 * stops the server, so its port is free again.
 */
package com.telvovia.stbemu.gui.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garveria.stb.R;
import com.sun.net.httpserver.HttpServer;
import com.telvovia.stbemu.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ProviderListFragmentTest {
    /**
     * From the side menu (the default profile's portal is this server too): the directory's providers.json shown as
     * cards, asked once again after a rotation; clicking a card's link views it; Back closes the screen.
     */
    @Test
    public void providersShownAndLinkOpened() throws Exception {
        HttpServer server = PortalServer.start(18080, new File("stubs/server/data"));
        AtomicInteger requests = new AtomicInteger();
        // Counts every fetch, then answers 200 with the file's bytes; closing the exchange ends
        // the response.
        server.createContext("/providers.json", exchange -> {
            requests.incrementAndGet();
            byte[] body = Files.readAllBytes(new File("stubs/server/data/providers.json").toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.binding.drawerList.getAdapter().getView(5, null, main.binding.drawerList).performClick();
            // Robolectric only records the started intent, so the intent is replayed into a new
            // activity controller.
            ActivityController<SelectIptvProviderActivity> controller = Robolectric.buildActivity(
                    SelectIptvProviderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            awaitCards(controller.get());
            // recreate() destroys and rebuilds the activity as a rotation would, and the new
            // instance must fetch the list again.
            SelectIptvProviderActivity activity = controller.recreate().get();
            RecyclerView list = awaitCards(activity);
            assertEquals(2, requests.get());
            assertEquals(2, list.getAdapter().getItemCount());
            // Both cards are laid out as children, so the second can be reached with
            // getChildAt(1).
            assertEquals(2, list.getChildCount());
            View card = list.getChildAt(1);
            assertEquals("Test portal (login)", ((TextView) card.findViewById(R.id.providers_name)).getText().toString());
            assertEquals("Same portal; log in with an account of accounts.txt",
                    ((TextView) card.findViewById(R.id.providers_description)).getText().toString());
            card.findViewById(R.id.providers_link).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse("http://127.0.0.1:18080/index.html"), view.getData());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls at most 200 times, 25 ms apart (about 5 seconds), and idles the main looper each time
     * so results posted from the loading thread reach the list. It returns the list even if it is
     * still empty, leaving the failure to the caller's assertions.
     */
    static RecyclerView awaitCards(SelectIptvProviderActivity activity) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.iptv_provider_list);
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}
