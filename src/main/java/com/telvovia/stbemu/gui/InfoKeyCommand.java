/*
 * Wraps MenuItemClickListener.pressInfo as a command that is run with a RemoteControl.
 */
package com.telvovia.stbemu.gui;

import com.annimon.stream.function.Consumer;
import com.telvovia.stbemu.portal.api.RemoteControl;

final class InfoKeyCommand {
    static Consumer<RemoteControl> create() {
        return MenuItemClickListener::pressInfo;
    }
}
