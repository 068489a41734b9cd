/*
 * Permission-result filter keeping results MainActivity.isStoragePermissionResult accepts.
 */
package com.telvovia.stbemu.activities;

import com.telvovia.stbemu.setup.PermissionResult;

import io.reactivex.functions.Predicate;

final class MainThread {
    static Predicate<PermissionResult> create() {
        return MainActivity::isStoragePermissionResult;
    }
}
