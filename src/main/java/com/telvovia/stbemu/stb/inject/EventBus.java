package com.telvovia.stbemu.stb.inject;

import android.content.Context;

/**
 * The application's event bus; nothing posts to it yet.
 */
public final class EventBus {

    /**
     * Context is taken but not kept; the bus holds no state.
     */
    public EventBus(Context context) {
    }
}
