package com.telvovia.stbemu.player;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.telvovia.stbemu.player.control.MediaPlayerWrapper;
import timber.log.Timber;

/**
 * Hands each stream to another app. MainActivity.onActivityResult handles request 1002 when
 * that app returns.
 */
public class ExternalPlayer extends MediaPlayerWrapper {

    @Override
    public void play(String url) {
        this.url = url;
        // Before start the url is only kept; MediaPlayerWrapper.start() calls play again with it.
        if (!started) {
            return;
        }
        Timber.d("External player: %s", url);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*");
        try {
            activity.startActivityForResult(intent, 1002);
        } catch (ActivityNotFoundException ex) {
            // When no app can open it, the failure goes to the player error stream.
            reportError(ex);
        }
    }
}
