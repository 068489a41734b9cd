/*
 * Gives a command that calls MenuItemClickListener.pressFrame with the remote control it is
 * handed.
 */
package com.telvovia.stbemu.gui;

import com.annimon.stream.function.Consumer;
import com.telvovia.stbemu.portal.api.RemoteControl;

final class AspectRatioKeyCommand {
    static Consumer<RemoteControl> create() {
        return MenuItemClickListener::pressFrame;
    }
}
