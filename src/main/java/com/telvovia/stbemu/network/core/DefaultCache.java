package com.telvovia.stbemu.network.core;

import com.telvovia.stbemu.App;

import java.io.File;

import okhttp3.Cache;

/**
 * HTTP response cache in the app's cache directory. It is made on first use, because
 * App.cacheDirectory is found only at the end of App.onCreate.
 */
public final class DefaultCache {

    /**
     * 10 * 1024 * 1024 = 10485760 bytes, i.e. 10 MiB.
     */
    private static final long SIZE = 10 * 1024 * 1024;
    private Cache cache;

    public synchronized Cache get() {
        if (cache == null) {
            // Falls back to the context's own cache directory while App.cacheDirectory is still
            // unset.
            String dir = App.cacheDirectory != null ? App.cacheDirectory
                    : App.getInstance().getCacheDir().getAbsolutePath();
            cache = new Cache(new File(dir, "http"), SIZE);
        }
        return cache;
    }
}
