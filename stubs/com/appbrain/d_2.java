// Stand-in for the AppBrain ads SDK (com.appbrain.AppBrain), which is not served: no ads are loaded.
package com.appbrain;

import android.content.Context;

public final class d_2 {
    // init(Context)
    public static void a(Context context) {
        timber.log.Timber.d("Ads not available: AppBrain not initialised");
    }
}
