/*
 * Consumer handing each key input handler to MainActivity.sendEnterKey.
 */
package com.telvovia.stbemu.activities;

import com.annimon.stream.function.Consumer;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;

final class MouseClickAction {
    static Consumer<KeyInputHandler> create() {
        return MainActivity::sendEnterKey;
    }
}
