/*
 * Runnable that puts the captured message into the login screen's error text.
 */
package com.telvovia.stbemu.activities;

final class ShowErrorRunnable {
    static Runnable create(StalkerLoginActivity activity, String message) {
        return () -> StalkerLoginActivity.setErrorText(activity, message);
    }
}
