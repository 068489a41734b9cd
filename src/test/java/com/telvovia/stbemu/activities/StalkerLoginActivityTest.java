/*
 * Drives StalkerLoginActivity against the local portal server, with the portal URL and the request
 * headers passed as JSON in the intent. A wrong password keeps the activity open and shows the
 * server's error text. The show-password box toggles the input type both ways. A correct login
 * finishes with RESULT_OK and the password in the result intent. An https URL with no port is
 * tried on 443.
 */
package com.telvovia.stbemu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import okhttp3.Headers;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class StalkerLoginActivityTest {
    /** A wrong password shows the portal's error text, the switch shows the password, demo:demo logs in, an https portal is asked on port 443. */
    @Test
    public void doAuth() throws Exception {
        HttpServer server = PortalServer.start(0, new File("stubs/server/data"));
        try {
            // The headers are serialised with Gson into the "headers" string extra, next to the
            // portal URL in "url".
            Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/c/")
                    .putExtra("headers", new Gson().toJson(Headers.of("User-Agent", "MAG250")));
            StalkerLoginActivity activity = Robolectric.buildActivity(StalkerLoginActivity.class, intent).setup().get();
            activity.mLoginEdit.setText("demo");
            activity.mPasswordEdit.setText("wrong");
            activity.mOkButton.performClick();
            // The reply arrives later, so await polls until the error text is set.
            await(() -> activity.mErrorMessage.length() > 0);
            assertEquals("Wrong login or password", activity.mErrorMessage.getText().toString());
            assertFalse(activity.isFinishing());

            activity.mShowPasswordCheckbox.performClick();
            // Checked, the field shows the password as visible text; unchecking goes back to the
            // masked password type.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    activity.mPasswordEdit.getInputType());
            activity.mShowPasswordCheckbox.performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    activity.mPasswordEdit.getInputType());

            activity.mPasswordEdit.setText("demo");
            activity.mOkButton.performClick();
            await(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("demo", shadowOf(activity).getResultIntent().getStringExtra("password"));

            // a secure portal without a port is asked on the secure scheme's port
            intent.putExtra("url", "https://127.0.0.1/c/");
            StalkerLoginActivity secure = Robolectric.buildActivity(StalkerLoginActivity.class, intent).setup().get();
            secure.mOkButton.performClick();
            await(() -> secure.mErrorMessage.length() > 0);
            // The error text ends with the address tried, which shows 443 was picked for the https
            // scheme; the full message is the assertion's label on failure.
            assertTrue(secure.mErrorMessage.getText().toString(), secure.mErrorMessage.getText().toString().endsWith("127.0.0.1:443"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 200 times, 25 ms apart, about five seconds, draining the main looper each time.
     * It returns quietly on timeout and leaves the next assertion to fail.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
