package com.telvovia.stbemu.setup.logging;

import android.util.Log;
import timber.log.Timber;

/**
 * A logger that names its class in every message; it writes through the app's tree logger.
 */
public final class AppLogger {

    private final String tag;

    private AppLogger(Class<?> type) {
        tag = type.getSimpleName();
    }

    public static AppLogger forClass(Class<?> type) {
        return new AppLogger(type);
    }

    /**
     * Same as forClass; each call makes a new logger.
     */
    public static AppLogger getLogger(Class<?> type) {
        return new AppLogger(type);
    }

    /**
     * Formats the message first, then prefixes the class's simple name, e.g. "Firmware: message".
     */
    public void e(String format, Object... args) {
        Timber.e("%s: %s", tag, String.format(format, args));
    }

    public void e(Throwable t, String format, Object... args) {
        // The stack trace follows the message on the next lines.
        Timber.e("%s: %s%n%s", tag, String.format(format, args), Log.getStackTraceString(t));
    }
}
