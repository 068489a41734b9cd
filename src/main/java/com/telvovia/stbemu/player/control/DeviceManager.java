package com.telvovia.stbemu.player.control;

import com.garveria.stb.R;
import com.telvovia.stbemu.bridge.api.StbDevice;
import com.telvovia.stbemu.player.ExternalPlayer;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import timber.log.Timber;

/**
 * Registry of the players by key ("exo", "ijk", "external"); one of them is the current player.
 */
public class DeviceManager {

    // The key a profile's media_player defaults to.
    private static final String DEFAULT_PLAYER = "exo";

    /**
     * players and names always share their keys, since register fills both.
     */
    private final Map<String, Class<? extends MediaPlayerWrapper>> players = new HashMap<>();
    private final Map<String, Integer> names = new HashMap<>();
    final PublishSubject<Throwable> errors = PublishSubject.create();
    private MediaPlayerWrapper current;

    public DeviceManager() {
        register("external", R.string.external_player_name, ExternalPlayer.class);
    }

    /**
     * Registering a key again replaces its class and name.
     */
    public void register(String key, int nameRes, Class<? extends MediaPlayerWrapper> playerClass) {
        players.put(key, playerClass);
        names.put(key, nameRes);
    }

    /**
     * Makes the player of that key current (an unknown key gives the default one).
     */
    public MediaPlayerWrapper create(String key) {
        // The current player comes back unchanged when it already has that key's class; otherwise
        // the new player takes over the stream.
        MediaPlayerWrapper player = getPlayer(key);
        select(player);
        return player;
    }

    // Before initPortal creates one, the default player is current.
    public MediaPlayerWrapper getCurrentPlayer() {
        if (current == null) {
            // select sets current to the new player, so current is non-null after this.
            create(DEFAULT_PLAYER);
        }
        return current;
    }

    public MediaPlayerWrapper getMediaPlayer() {
        return getCurrentPlayer();
    }

    /**
     * The current player when it has that key, else a new player that is not yet current.
     */
    public MediaPlayerWrapper getPlayer(String key) {
        if (key == null || !players.containsKey(key)) {
            key = DEFAULT_PLAYER;
        }
        Class<? extends MediaPlayerWrapper> playerClass = players.get(key);
        // Players are matched by class, so two keys of one class count as the same player.
        if (current != null && current.getClass() == playerClass) {
            return current;
        }
        try {
            // Each player class needs an accessible no-argument constructor for newInstance.
            MediaPlayerWrapper player = playerClass.newInstance();
            player.deviceManager = this;
            int nameRes = names.get(key);
            // A name resource of 0 means none, and the key itself is used as the name.
            player.name = nameRes != 0 ? player.activity.getString(nameRes) : key;
            return player;
        } catch (InstantiationException | IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    void select(MediaPlayerWrapper player) {
        MediaPlayerWrapper previous = current;
        // Selecting the current player again does nothing, so its stream is not restarted.
        if (player == previous) {
            return;
        }
        Timber.d("Media player: %s", player.name);
        current = player;
        if (previous != null) {
            // The url moves over before release, so the new player opens the same stream.
            player.url = previous.url;
            // Read before release, which clears started.
            boolean running = previous.started;
            previous.release();
            if (running) {
                // Only a running previous player makes the new one start; otherwise it keeps the
                // url until its own start().
                player.start();
            }
        }
    }

    public Observable<Throwable> observePlayerErrors() {
        return errors;
    }

    // The portal's STB device is the current player.
    public StbDevice getStbDevice() {
        return getCurrentPlayer();
    }
}
