/*
 * Tells whether the app runs on an emulator by matching the Build fields against known emulator
 * values; the check needs no permissions and has no side effects.
 */
package com.telvovia.stbemu.setup;

import android.content.Context;
import android.os.Build;

public final class EmulatorDetector {

    private EmulatorDetector() {
    }

    /** True on the SDK's emulator images and the common third-party emulators. */
    public static boolean isEmulator(Context context) {
        // The final && binds tighter than the ||s, so brand and device must both start with
        // "generic" for that last test to count.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.equals("google_sdk")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
    }
}
