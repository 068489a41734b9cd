// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served: it only keeps the kits it is given;
// no kit sends anything anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static volatile Fabric singleton;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric(kits);
                timber.log.Timber.i("Crash reporting is not available; %d kit(s) kept locally", kits.length);
            }
        }
        return singleton;
    }

    // The kit given to with(...), or null before with(...) or when it was not given.
    public static <T> T getKit(Class<T> type) {
        // Gives null before with(...), where Fabric itself throws IllegalStateException.
        Fabric fabric = singleton;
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
