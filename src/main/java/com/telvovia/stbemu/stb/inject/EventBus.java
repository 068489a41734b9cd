package com.telvovia.stbemu.stb.inject;

import android.content.Context;

/**
 * The application's event bus, held by AppComponent; nothing posts to it yet.
 */
public final class EventBus {

    public final Context context;

    public EventBus(Context context) {
        this.context = context;
    }
}
