package com.telvovia.stbemu.core.web.host;

import android.content.Context;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.browser.NavigatorHost;
import com.telvovia.stbemu.player.control.MediaPlayerWrapper;

/**
 * The portal's host: toasts and progress dialogs, and the player and navigation of the activity
 * it is attached to.
 */
public interface DialogHost {

    void runOnUiThread(Runnable r);

    void showToast(Context context, String text);

    void showProgress(Context context, int messageId);

    void hideProgress();

    /**
     * The player and navigation events come from the activity attached here.
     */
    void attach(MainActivity activity);

    Optional<MediaPlayerWrapper> getPlayerEvents();

    Optional<NavigatorHost> getNavigationEvents();
}
