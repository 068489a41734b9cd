/*
 * RxJava 2 consumer that logs each throwable as a Timber warning.
 */
package com.telvovia.stbemu.activities;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class PermissionErrorHandler {
    static Consumer<Throwable> create() {
        return error -> Timber.w(error);
    }
}
