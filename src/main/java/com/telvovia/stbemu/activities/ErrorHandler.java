/*
 * RxJava 1 error action that logs each throwable as a Timber warning.
 */
package com.telvovia.stbemu.activities;

import rx.functions.Action1;
import timber.log.Timber;

final class ErrorHandler {
    static Action1<Throwable> create() {
        return error -> Timber.w(error);
    }
}
