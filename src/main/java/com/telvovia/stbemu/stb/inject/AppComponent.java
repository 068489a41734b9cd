package com.telvovia.stbemu.stb.inject;

/**
 * The application-level component, assembled by hand in App.onCreate.
 */
public final class AppComponent {

    /**
     * Holds nothing; the builder's fields are filled in but not kept.
     */
    public AppComponent(Builder builder, byte unused) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ConfigProvider configProvider;
        public EventBus eventBus;
    }
}
