// Stand-in for android.support.v7.media.MediaRouter (mediarouter-v7, not served): it has no route providers, so
// it never finds or selects a route and never calls the callbacks it is given.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;
    private static MediaRouter instance;

    private MediaRouter() {
    }

    /**
     * There is no null-context or main-thread check here; the library throws on both.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        timber.log.Timber.d("No media route providers: %s", selector);
    }

    public void removeCallback(Callback callback) {
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        public Bundle getExtras() {
            return null;
        }
    }
}
