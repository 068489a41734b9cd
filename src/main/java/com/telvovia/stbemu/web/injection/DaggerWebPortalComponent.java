/*
 * Fills a BrowserView's fields by reflection from four objects taken from WebPortalParams. The
 * builder must be given the params before build(), and the constructor copies the four values into
 * an array. inject() then assigns each value to every declared field whose type the value is an
 * instance of.
 */
package com.telvovia.stbemu.web.injection;

import com.telvovia.stbemu.web.BrowserView;

import java.lang.reflect.Field;
import timber.log.Timber;

/**
 * The web portal component, assembled by hand: inject() fills the web view's fields of the types
 * WebPortalParams holds.
 */
public final class DaggerWebPortalComponent implements WebPortalComponent {
    private final Object[] provided;

    private DaggerWebPortalComponent(WebPortalParams params) {
        provided = new Object[]{params.appSettings, params.profile, params.deviceManager, params.firmware};
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(BrowserView view) {
        // Only fields that BrowserView declares itself are scanned, not inherited ones. If several
        // values match one field, the last one in array order wins. A null value matches no field,
        // since isInstance(null) is false.
        for (Field field : BrowserView.class.getDeclaredFields()) {
            for (Object value : provided) {
                if (field.getType().isInstance(value)) {
                    try {
                        field.setAccessible(true);
                        field.set(view, value);
                    } catch (IllegalAccessException e) {
                        Timber.w(e);
                    }
                }
            }
        }
    }

    public static final class Builder {
        private WebPortalParams webPortalParams;

        public Builder webPortalParams(WebPortalParams params) {
            webPortalParams = dagger.internal.Preconditions.checkNotNull(params);
            return this;
        }

        public WebPortalComponent build() {
            if (webPortalParams == null) {
                throw new IllegalStateException(WebPortalParams.class.getCanonicalName() + " must be set");
            }
            return new DaggerWebPortalComponent(webPortalParams);
        }
    }
}
