/*
 * RxJava 2 error consumer that logs each throwable as a Timber warning.
 */
package com.telvovia.stbemu.activities;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ErrorSubscriber {
    static Consumer<Throwable> create() {
        return error -> Timber.w(error);
    }
}
