// Stand-in for android.support.v7.app.MediaRouteActionProvider (mediarouter-v7, not served): with no routes to
// offer, the cast menu item stays hidden.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    /**
     * The selector is ignored; the library filters routes by it.
     */
    public void setRouteSelector(MediaRouteSelector selector) {
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
