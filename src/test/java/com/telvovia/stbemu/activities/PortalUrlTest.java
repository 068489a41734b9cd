/*
 * Starts MainActivity with two kinds of portal URL stored in the profile. A URL with a space opens
 * an error dialog whose edit box lets the user correct it; the fix is saved and loaded. A local
 * path with surrounding spaces is loaded as a file URL, but only after the storage permission
 * request with code 2 is granted.
 */
package com.telvovia.stbemu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static com.telvovia.stbemu.TestScreens.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garveria.stb.R;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.setup.AppBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A portal URL that can't be parsed, and a portal in a local file. */
@RunWith(RobolectricTestRunner.class)
public class PortalUrlTest {
    /**
     * The permission the local-file case requests; it is passed back to
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void badUrlIsEditedInTheErrorDialogSavedAndLoaded() {
        // The space in the path keeps the URL from parsing, so the error dialog opens with the URL
        // filled in.
        MainActivity activity = start("http://127.0.0.1:1/my portal/");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("http://127.0.0.1:1/my portal/", edit.getText().toString());
        edit.setText("http://127.0.0.1:1/my_portal/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Long id = AppBootstrap.getInstance().profile.id;
        // The corrected URL is read back from the database by id, so the profile was saved and not
        // only changed in memory.
        assertEquals("http://127.0.0.1:1/my_portal/", DatabaseManager.getInstance().getById(Profile.class, id).portal_url);
        assertEquals("http://127.0.0.1:1/my_portal/", loadedUrl());
    }

    @Test
    public void localPortalWaitsForTheStoragePermission() {
        String file = "file:///sdcard/portal/index.html";
        MainActivity activity = start(" /sdcard/portal/index.html ");
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Until the request is answered, the local file is not loaded.
        assertNotEquals(file, loadedUrl());

        // A denial shows the cannot-load message and still loads nothing.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.cannot_load_local_file_permission_denied),
                ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
        assertNotEquals(file, loadedUrl());

        activity.initialize();
        // The grant is recorded on the application before the result arrives, so a permission
        // check made then also passes.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file, loadedUrl());
    }

    private static MainActivity start(String portalUrl) {
        Profile profile = AppBootstrap.getInstance().profile;
        profile.portal_url = portalUrl;
        profile.save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the portal window loaded last; a window of an earlier test may still be there. */
    private static String loadedUrl() {
        // Returns null when there is no active window.
        return WebViewNavigator.getInstance().getActiveWindow()
                .map(window -> shadowOf(window).getLastLoadedUrl()).orElse(null);
    }
}
