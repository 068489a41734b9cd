/*
 * RxJava 2 action that calls MainActivity.onPermissionCheckDisposed.
 */
package com.telvovia.stbemu.activities;

import io.reactivex.functions.Action;

final class PermissionCheckDone {
    static Action create() {
        return MainActivity::onPermissionCheckDisposed;
    }
}
