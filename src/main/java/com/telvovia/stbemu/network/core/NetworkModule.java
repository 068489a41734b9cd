package com.telvovia.stbemu.network.core;

import com.telvovia.stbemu.stb.inject.ConfigProvider;
import com.telvovia.stbemu.stb.inject.ServiceLocator;

/**
 * The component that holds every dependency App.onCreate built: network, configuration and
 * services. Injector asks it for the object of each field type.
 */
public final class NetworkModule {

    public final NetworkClient networkClient;
    public final DefaultHttpClient httpClient;
    public final DefaultCache networkCache;
    public final ConfigProvider configProvider;
    public final ServiceLocator serviceLocator;

    public NetworkModule(Builder builder, byte unused) {
        networkClient = builder.networkClient;
        httpClient = builder.httpClient;
        networkCache = builder.networkCache;
        configProvider = builder.configProvider;
        serviceLocator = builder.serviceLocator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The object given for a field of this type, or null when no component has one. */
    public Object provide(Class<?> type) {
        // Order matters: configProvider, then networkClient, then serviceLocator; the first
        // non-null answer wins, so a type two components offer comes from the earlier one.
        Object value = configProvider.provide(type);
        if (value == null) {
            value = networkClient.provide(type, httpClient, networkCache);
        }
        return value != null ? value : serviceLocator.provide(type);
    }

    /**
     * Fields are set directly; a component left null makes provide throw NullPointerException when
     * the lookup reaches it.
     */
    public static final class Builder {
        public NetworkClient networkClient;
        public DefaultHttpClient httpClient;
        public DefaultCache networkCache;
        public ConfigProvider configProvider;
        public ServiceLocator serviceLocator;
    }
}
