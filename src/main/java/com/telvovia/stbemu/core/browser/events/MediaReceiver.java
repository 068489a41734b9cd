/*
 * Turns Android storage media broadcasts into the portal's USB key events. Mounting sends
 * USB_MOUNTED; unmounting, removal, eject and bad removal send USB_UNMOUNTED; any other action is
 * ignored. The key goes to the active window's remote through the shared navigator, and is dropped
 * when no window is active.
 */
package com.telvovia.stbemu.core.browser.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvovia.stbemu.core.browser.WebViewNavigator;
import timber.log.Timber;

/**
 * Tells the portal that a storage medium was mounted or removed, by the box's USB key events.
 */
public final class MediaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", so the switch does not throw and falls
        // through to default.
        String action = String.valueOf(intent.getAction());
        Timber.d("Media event %s: %s", action, intent.getData());
        final String key;
        switch (action) {
            case Intent.ACTION_MEDIA_MOUNTED:
                key = "USB_MOUNTED";
                break;
            case Intent.ACTION_MEDIA_UNMOUNTED:
            case Intent.ACTION_MEDIA_REMOVED:
            case Intent.ACTION_MEDIA_EJECT:
            case Intent.ACTION_MEDIA_BAD_REMOVAL:
                key = "USB_UNMOUNTED";
                break;
            default:
                return;
        }
        WebViewNavigator.getInstance().getRemote().ifPresent(remote -> remote.sendKey(key));
    }
}
