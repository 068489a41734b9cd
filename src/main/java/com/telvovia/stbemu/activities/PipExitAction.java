package com.telvovia.stbemu.activities;

import com.annimon.stream.function.Consumer;
import com.telvovia.stbemu.player.control.MediaPlayerWrapper;

/**
 * Leaving picture-in-picture with the player in the background: its layout follows the full window again.
 */
final class PipExitAction {
    static Consumer<MediaPlayerWrapper> create() {
        // Only refreshes. Unlike on entering, the layout is not restored first.
        return MediaPlayerWrapper::refreshLayout;
    }
}
