package com.telvovia.stbemu.activities;

import com.telvovia.stbemu.database.Profile;

import java.net.URI;

import rx.Subscriber;
import timber.log.Timber;

/**
 * Reports the portal URI of the started profile; errors are only logged.
 */
final class PortalSubscriber extends Subscriber<URI> {

    PortalSubscriber(MainActivity activity, Profile profile) {
    }

    @Override
    public final void onNext(URI uri) {
        // Each emitted URI is reported. Completion does nothing.
        MainActivity.reportUri(uri);
    }

    @Override
    public final void onError(Throwable e) {
        // An error ends the stream and is only logged.
        Timber.w(e);
    }

    @Override
    public final void onCompleted() {
    }
}
