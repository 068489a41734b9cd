package com.telvovia.stbemu.activities;

import rx.functions.Action1;

final class ErrorHandler {
    static Action1<Throwable> create() {
        return error -> g.a.a_2.c(error);
    }
}
