// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served: it only keeps the kits it is given;
// no kit sends anything anywhere.
package b.a.a.a;

import android.content.Context;

public final class c_2 {
    private static volatile c_2 singleton;
    private final Object[] kits;

    private c_2(Object[] kits) {
        this.kits = kits;
    }

    // Fabric.with(Context, Kit...)
    public static c_2 a(Context context, Object... kits) {
        synchronized (c_2.class) {
            if (singleton == null) {
                singleton = new c_2(kits);
                timber.log.Timber.i("Crash reporting is not available; %d kit(s) kept locally", kits.length);
            }
        }
        return singleton;
    }

    // Fabric.getKit(Class): the kit given to a(...), or null before a(...) or when it was not given.
    public static <T> T getKit(Class<T> type) {
        c_2 fabric = singleton;
        if (fabric != null) {
            for (Object kit : fabric.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}
