package com.telvovia.stbemu.setup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Run-time permission requests for reading local portal files.
 */
public final class PermissionUtils {

    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    private PermissionUtils() {
    }

    /**
     * True when storage access is granted already; else asks for it (the answer comes to the
     * activity's onRequestPermissionsResult with requestCode) and returns false.
     */
    public static boolean requestIfMissing(Activity activity, int requestCode, int rationaleRes) {
        if (ContextCompat.checkSelfPermission(activity, STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The rationale appears only after an earlier denial, and the request is still made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, STORAGE)) {
            Toast.makeText(activity, rationaleRes, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{STORAGE}, requestCode);
        return false;
    }

    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array, as when the request was interrupted, counts as not granted.
        return grantResults.length > 0;
    }
}
