package com.telvovia.stbemu.player.injection;

import com.telvovia.stbemu.player.control.MediaPlayerWrapper;

/**
 * Player component; MainActivity builds a new one from its PlayerModule in each onCreate.
 */
public final class PlayerInjector {

    public static PlayerInjector component;
    /**
     * A constructor reference, so the factory is the only way other classes get an instance.
     */
    public static final Factory componentFactory = PlayerInjector::new;

    public interface Factory {
        PlayerInjector create(PlayerModule module);
    }

    private final PlayerModule module;

    private PlayerInjector(PlayerModule module) {
        this.module = module;
    }

    /**
     * Gives the player the activity of the module this component was built with.
     */
    public void inject(MediaPlayerWrapper player) {
        player.activity = module.activity;
    }
}
