package com.telvovia.stbemu.stb.inject;

/**
 * The view-level component, assembled by hand in App.onCreate.
 */
public final class ViewComponent {

    /**
     * Holds nothing; the builder's configProvider and serviceLocator are not kept.
     */
    public ViewComponent(Builder builder, byte unused) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ConfigProvider configProvider;
        public ServiceLocator serviceLocator;
    }
}
