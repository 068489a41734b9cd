/*
 * Pairs a permission request code with whether it was granted, both fixed at construction.
 */
package com.telvovia.stbemu.setup;

public final class PermissionResult {

    public final int requestCode;
    public final boolean granted;

    public PermissionResult(int requestCode, boolean granted) {
        this.requestCode = requestCode;
        this.granted = granted;
    }
}
