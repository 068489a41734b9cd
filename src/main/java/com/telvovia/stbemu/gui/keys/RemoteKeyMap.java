/*
 * Keeps one action per key. addKey wraps a fixed value and replaces any action already stored for
 * that key. defaultAction is a public field that nothing here reads or sets.
 */
package com.telvovia.stbemu.gui.keys;

import com.telvovia.stbemu.setup.logging.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps on-screen buttons to the key actions they send.
 */
public final class RemoteKeyMap<K, V> {
    public static final AppLogger log = AppLogger.forClass(RemoteKeyMap.class);

    public Map<K, KeyAction<V>> actions = new HashMap<>();
    public KeyAction<V> defaultAction;

    public final void addKey(K key, V value) {
        actions.put(key, new KeyAction<>(value));
    }
}
