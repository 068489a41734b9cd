package com.telvovia.stbemu.config;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Runtime configuration shared by the players and the screen.
 */
public final class ConfigManager {

    /**
     * Built at class load, so getInstance() never returns null. decoderUpdates replays its latest
     * index to each new subscriber.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    /** Index of the stream decoder the player uses now; -1 until a player reports one. */
    public final BehaviorSubject<Integer> decoderUpdates = BehaviorSubject.createDefault(-1);

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
