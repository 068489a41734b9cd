package com.telvovia.stbemu.web.injection;

import com.telvovia.stbemu.web.BrowserView;

/**
 * Gives a portal web view the objects of the portal being loaded.
 */
public interface WebPortalComponent {

    /**
     * Sets the view's fields from the params this component was built with.
     */
    void inject(BrowserView view);
}
