/*
 * Consumer that casts each result to Boolean for MainActivity.onGooglePlayResult; a non-Boolean
 * result throws ClassCastException.
 */
package com.telvovia.stbemu.activities;

import io.reactivex.functions.Consumer;

final class SuccessHandler {
    static Consumer<Object> create() {
        return result -> MainActivity.onGooglePlayResult((Boolean) result);
    }
}
