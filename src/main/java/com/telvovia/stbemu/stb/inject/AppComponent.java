package com.telvovia.stbemu.stb.inject;

/**
 * The application-level component, assembled by hand in App.onCreate.
 */
public final class AppComponent {

    public final ConfigProvider configProvider;
    public final EventBus eventBus;

    public AppComponent(Builder builder, byte unused) {
        configProvider = builder.configProvider;
        eventBus = builder.eventBus;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ConfigProvider configProvider;
        public EventBus eventBus;
    }
}
