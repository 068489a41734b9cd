package com.telvovia.stbemu.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.telvovia.stbemu.App;
import timber.log.Timber;

/**
 * Starts the app that handles an intent, if there is one.
 */
final class IntentLauncher {

    static void launch(Intent intent) {
        try {
            // Starting an activity from outside an activity needs NEW_TASK. With no handler the
            // intent is only logged.
            App.getInstance().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Timber.w(e);
        }
    }
}
