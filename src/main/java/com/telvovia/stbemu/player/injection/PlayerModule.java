package com.telvovia.stbemu.player.injection;

import com.telvovia.stbemu.activities.MainActivity;

/**
 * The per-activity objects the players are given.
 */
public final class PlayerModule {

    /**
     * Package-private, so only classes in this package, such as PlayerInjector, read it.
     */
    final MainActivity activity;

    public PlayerModule(MainActivity activity) {
        this.activity = activity;
    }
}
