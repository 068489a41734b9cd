package com.telvovia.stbemu.compat;

/**
 * Implemented by the application; the main screen runs it on every start.
 */
public interface CompatibilityCheck {

    /**
     * Runs again on every start, so repeated calls have to be harmless.
     */
    void checkCompatibility();
}
