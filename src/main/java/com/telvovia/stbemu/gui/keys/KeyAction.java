package com.telvovia.stbemu.gui.keys;

import com.annimon.stream.function.Supplier;

/**
 * The value a key sends: fixed, or asked from a supplier on each press.
 */
public final class KeyAction<T> {
    private final T value;
    private final Supplier<T> supplier;

    public KeyAction(T value) {
        this.value = value;
        this.supplier = null;
    }

    public KeyAction(Supplier<T> supplier) {
        this.value = null;
        this.supplier = supplier;
    }

    public final T getValue() {
        // A supplier wins over the fixed value and is asked on every call, so its result can
        // differ between presses.
        return supplier != null ? supplier.get() : value;
    }
}
