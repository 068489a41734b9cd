// Stand-in for the AppBrain ads SDK (com.appbrain.AppBrain), which is not served: no ads are loaded.
package com.appbrain;

import android.content.Context;

public final class AppBrain {
    public static void init(Context context) {
        timber.log.Timber.d("Ads not available: AppBrain not initialised");
    }
}
