package com.telvovia.stbemu.network.core;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client the app's own HTTP calls share, made on first use with the given cache.
 */
public final class DefaultHttpClient {

    private OkHttpClient client;

    /**
     * The cache given on the first call is the one used; later arguments are ignored.
     */
    public synchronized OkHttpClient get(DefaultCache cache) {
        if (client == null) {
            client = new OkHttpClient.Builder().cache(cache.get()).build();
        }
        return client;
    }
}
