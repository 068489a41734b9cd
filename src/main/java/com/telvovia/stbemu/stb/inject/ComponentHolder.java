/*
 * Static slots for the application and view components, null until assigned.
 */
package com.telvovia.stbemu.stb.inject;

public final class ComponentHolder {

    public static AppComponent appComponent;
    public static ViewComponent viewComponent;

    private ComponentHolder() {
    }
}
