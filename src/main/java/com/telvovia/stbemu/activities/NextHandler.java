/*
 * RxJava 1 action calling MainActivity.onSplashScreenHidden, ignoring the emitted value.
 */
package com.telvovia.stbemu.activities;

import rx.functions.Action1;

final class NextHandler {
    static Action1<Object> create() {
        return value -> MainActivity.onSplashScreenHidden();
    }
}
