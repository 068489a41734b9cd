/*
 * Reports whether the device looks rooted, judged only by whether an su binary exists at one of a
 * few fixed paths.
 */
package com.telvovia.stbemu.setup;

import java.io.File;

public final class RootUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"
    };

    private RootUtils() {
    }

    /** True when an su binary is installed. */
    public static boolean isRootAvailable() {
        // Stops at the first path that exists.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
