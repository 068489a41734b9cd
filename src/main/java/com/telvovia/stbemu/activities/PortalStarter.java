/*
 * Runnable that calls MainActivity.registerReceivers for the captured activity.
 */
package com.telvovia.stbemu.activities;

final class PortalStarter {
    static Runnable create(MainActivity activity) {
        return () -> MainActivity.registerReceivers(activity);
    }
}
