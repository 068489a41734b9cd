package com.telvovia.stbemu.player;

import com.telvovia.stbemu.App;
import timber.log.Timber;

/**
 * The players need no library set-up: they all use android.media.MediaPlayer.
 */
public final class PlayerInitializer {

    public static void init(App app) {
        // Only logs; no player needs anything set up before it is made.
        Timber.d("Media players use android.media.MediaPlayer");
    }
}
