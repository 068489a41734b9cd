package com.telvovia.stbemu.activities;

import android.content.Context;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.asset.AbstractDialogHost;
import com.telvovia.stbemu.asset.AssetStringReader;
import com.telvovia.stbemu.core.browser.NavigatorHost;
import com.telvovia.stbemu.player.control.MediaPlayerWrapper;

/**
 * The dialog host given to MainActivity; the player and navigator it hands out are those of the
 * attached activity, empty while none is attached.
 */
public final class PortalDialogHost extends AbstractDialogHost {
    private MainActivity activity;

    public PortalDialogHost(Context context) {
        super(context, new AssetStringReader(context));
    }

    @Override
    public final void attach(MainActivity activity) {
        // A later attach replaces the earlier activity.
        this.activity = activity;
    }

    @Override
    public final Optional<MediaPlayerWrapper> getPlayerEvents() {
        // Empty while no activity is attached, and also when the registry returns no current
        // player.
        return Optional.ofNullable(activity).map(attached -> attached.playerRegistry.getCurrentPlayer());
    }

    @Override
    public final Optional<NavigatorHost> getNavigationEvents() {
        // Empty until an activity is attached.
        return Optional.ofNullable(activity).map(attached -> attached.navigatorHost);
    }
}
