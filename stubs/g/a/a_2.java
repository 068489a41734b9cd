// Facade for Timber 4.7.1 (timber.log.Timber) under the name the code calls it by; a_3 stands for Timber.Tree.
package g.a;

import timber.log.Timber;

public final class a_2 {
    private a_2() {
    }

    public static void a(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void a(Throwable t) {
        Timber.d(t);
    }

    public static void a(a_3 tree) {
        Timber.plant(tree);
    }

    public static void b(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void b(Throwable t) {
        Timber.i(t);
    }

    public static void c(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void c(Throwable t) {
        Timber.w(t);
    }

    public static void d(String message, Object... args) {
        Timber.e(message, args);
    }

    public abstract static class a_3 extends Timber.Tree {
        protected abstract void a(int priority, String tag, String message);

        @Override
        protected final void log(int priority, String tag, String message, Throwable t) {
            // Timber has already appended the stack trace of t to the message.
            a(priority, tag, message);
        }
    }
}
