package com.telvovia.stbemu.emulation.models.storage;

import android.content.Context;

import java.io.File;

/**
 * Where a profile's internal portal is unpacked.
 */
public final class PortalPaths {

    public static String getInternalPortalPath(Context context, String uuid) {
        // For uuid "abc" this gives <filesDir>/portals/abc. No directory is created here.
        return new File(new File(context.getFilesDir(), "portals"), uuid).getAbsolutePath();
    }
}
