package com.telvovia.stbemu.activities;

import com.annimon.stream.function.Consumer;
import com.telvovia.stbemu.core.browser.NavigatorHost;

/**
 * Leaving picture-in-picture with the player in front: the portal is shown and focused again.
 */
final class PipRestoreAction {
    static Consumer<NavigatorHost> create() {
        // Consumer form, so it can be applied to an optional navigator host.
        return NavigatorHost::restore;
    }
}
