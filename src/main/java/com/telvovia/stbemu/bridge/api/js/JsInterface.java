package com.telvovia.stbemu.bridge.api.js;

/**
 * A JavaScript API object given to the portal page: init() after it is built, destroy() before
 * it is removed.
 */
public interface JsInterface {

    /**
     * BaseBrowserApi leaves both hooks empty for subclasses to override.
     */
    void init();

    void destroy();
}
