/*
 * String filter that keeps the values MainActivity.isNotNull accepts.
 */
package com.telvovia.stbemu.activities;

import com.annimon.stream.function.Predicate;

final class PortalCallbacks {
    static Predicate<String> create() {
        return MainActivity::isNotNull;
    }
}
