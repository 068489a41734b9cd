// Stand-in for logging.util.Log2, a small static logger not served here: it logs through Timber.
package logging.util;

import timber.log.Timber;

public final class Log2 {
    private Log2() {
    }

    public static void debug(String format, Object... args) {
        Timber.d(format, args);
    }

    public static void error(String format, Object... args) {
        Timber.e(format, args);
    }

    public static void exception(Throwable t) {
        Timber.e(t);
    }
}
