package com.telvovia.stbemu.activities;

import io.reactivex.functions.Consumer;

final class ErrorSubscriber {
    static Consumer<Throwable> create() {
        return error -> g.a.a_2.c(error);
    }
}
