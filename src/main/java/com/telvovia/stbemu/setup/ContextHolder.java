package com.telvovia.stbemu.setup;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Holds the application context and the address of the last portal page opened.
 */
public final class ContextHolder {

    private static ContextHolder instance;
    /**
     * Static and shared, so setLastUri works before any instance exists.
     */
    private static String lastUri;

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
        instance = this;
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public static void setLastUri(String uri) {
        lastUri = uri;
    }

    /** Keeps the last portal address in the default preferences. */
    public void save() {
        // apply writes in the background; a null lastUri removes the key instead of storing a
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_uri", lastUri).apply();
    }
}
