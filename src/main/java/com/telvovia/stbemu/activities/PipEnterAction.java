package com.telvovia.stbemu.activities;

import com.annimon.stream.function.Consumer;
import com.telvovia.stbemu.player.control.MediaPlayerWrapper;

/**
 * Entering picture-in-picture: the video fills the small window.
 */
final class PipEnterAction {
    static Consumer<MediaPlayerWrapper> create() {
        return player -> {
            // Restore first, so the refresh lays out the restored layout.
            player.restoreLayout();
            player.refreshLayout();
        };
    }
}
