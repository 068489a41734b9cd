package com.telvovia.stbemu.player;

import com.telvovia.stbemu.App;

/**
 * The players need no library set-up: they all use android.media.MediaPlayer.
 */
public final class PlayerInitializer {

    public static void init(App app) {
        g.a.a_2.a("Media players use android.media.MediaPlayer");
    }
}
