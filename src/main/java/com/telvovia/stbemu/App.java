/*
 * Starts the application process: when the device is not detected as an emulator, it sets up crash
 * reporting and release logging, builds the shared collaborators, and wires them into three
 * dependency components kept in static holders. It then configures the app analytics tracker,
 * initializes the player and resolves a cache directory path into a static field. The static
 * instance is assigned before anything else, so other code can reach the application, its
 * resources and applyLocale through it. Each component is built after the objects it receives, so
 * the order of construction in onCreate matters.
 */
package com.telvovia.stbemu;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.Tracker;
import com.telvovia.stbemu.compat.CompatibilityCheck;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.network.core.DefaultCache;
import com.telvovia.stbemu.network.core.DefaultHttpClient;
import com.telvovia.stbemu.network.core.NetworkClient;
import com.telvovia.stbemu.network.core.NetworkModule;
import com.telvovia.stbemu.player.PlayerInitializer;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.ContextHolder;
import com.telvovia.stbemu.setup.EmulatorDetector;
import com.telvovia.stbemu.stb.AnalyticsTrackerImpl;
import com.telvovia.stbemu.config.ConfigManager;
import com.telvovia.stbemu.stb.analytics.AnalyticsTracker;
import com.telvovia.stbemu.stb.inject.AppComponent;
import com.telvovia.stbemu.stb.inject.ComponentHolder;
import com.telvovia.stbemu.stb.inject.ConfigProvider;
import com.telvovia.stbemu.stb.inject.EventBus;
import com.telvovia.stbemu.stb.inject.ServiceLocator;
import com.telvovia.stbemu.stb.inject.ViewComponent;
import com.telvovia.stbemu.stb.resources.ResourceResolver;
import com.telvovia.stbemu.web.DeviceUtils;
import com.garveria.stb.R;
import timber.log.Timber;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements CompatibilityCheck; its checkCompatibility only logs the device ID and whether it
 * matches the listed debug ID.
 */
public class App extends Application implements CompatibilityCheck {

    /**
     * Stays null until onCreate runs, so getInstance returns null before that and getAppResources
     * throws NullPointerException.
     */
    private static App instance;

    /**
     * Stays null on an emulator, or when the package lookup in onCreate throws before getTracker
     * is reached.
     */
    public Tracker appTracker;
    /**
     * Caches one entry per tracker type, and null is cached for types getTracker does not build.
     */
    private Map<TrackerType, Tracker> trackers = new HashMap<>();
    /**
     * Holds the absolute path of the first existing cache directory found in onCreate, or null if
     * none was found.
     */
    public static String cacheDirectory = null;

    @Override
    public void onCreate() {

        // Assigned ahead of the emulator check, so the instance is available even when the rest of
        // setup is skipped.
        instance = this;

        // Everything below, super.onCreate included, runs only on a device that is not detected as
        // an emulator.
        if (!EmulatorDetector.isEmulator(this)) {
            /* CRASHLYTICS */
            super.onCreate();
            io.fabric.sdk.android.Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder()
                    .disabled(false).build()).build());
            try {
                // The Android ID becomes the Crashlytics user identifier; any failure is logged as
                // a warning and startup continues.
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Crashlytics.setUserIdentifier(androidId);
            } catch (Exception e) {
                Timber.w(e);
            }
            /* CRASHLYTICS */

            Timber.plant(new ReleaseTree());

            // The same holder is passed to both the bootstrap and the network client, so they
            // share one context holder.
            ContextHolder contextHolder = new ContextHolder(this);
            AppBootstrap appBootstrap = new AppBootstrap(this, contextHolder);
            NetworkClient networkClient = new NetworkClient(this, appBootstrap, contextHolder);

            ResourceResolver resourceResolver = new ResourceResolver();
            DefaultCache networkCache = new DefaultCache();
            AnalyticsTracker analyticsTracker = new AnalyticsTrackerImpl(this, getString(R.string.app_name));
            // One ConfigProvider instance is shared by the app, network and view components built
            // below.
            ConfigProvider configProvider = new ConfigProvider(analyticsTracker, resourceResolver,
                    DeviceUtils.getDeviceId(), new DatabaseManager(), appBootstrap);
            EventBus eventBus = new EventBus(this);

            // Fill the component builders and check that every required dependency is set
            AppComponent.Builder appComponentBuilder = AppComponent.builder();
            // Preconditions.checkNotNull throws NullPointerException on null, so a missing
            // dependency fails here before the IllegalStateException checks are reached.
            appComponentBuilder.configProvider = dagger.internal.Preconditions.checkNotNull(configProvider);
            appComponentBuilder.eventBus = dagger.internal.Preconditions.checkNotNull(eventBus);
            if (appComponentBuilder.eventBus == null) {
                throw new IllegalStateException(EventBus.class.getCanonicalName() + " must be set");
            }
            if (appComponentBuilder.configProvider == null) {
                throw new IllegalStateException(ConfigProvider.class.getCanonicalName() + " must be set");
            }
            // Publishing the component in a static holder lets other code reach the graph without
            // a reference to the App.
            ComponentHolder.appComponent = new AppComponent(appComponentBuilder, (byte) 0);

            ConfigManager configManager = ConfigManager.getInstance();
            ServiceLocator serviceLocator = new ServiceLocator(configManager);
            // The ConfigManager singleton is shared by the service locator and the analytics
            // tracker.
            analyticsTracker.setConfigManager(configManager);

            NetworkModule.Builder networkModuleBuilder = NetworkModule.builder();
            networkModuleBuilder.networkClient = dagger.internal.Preconditions.checkNotNull(networkClient);
            networkModuleBuilder.httpClient = dagger.internal.Preconditions.checkNotNull(new DefaultHttpClient());
            networkModuleBuilder.networkCache = dagger.internal.Preconditions.checkNotNull(networkCache);
            networkModuleBuilder.configProvider = dagger.internal.Preconditions.checkNotNull(configProvider);
            networkModuleBuilder.serviceLocator = dagger.internal.Preconditions.checkNotNull(serviceLocator);
            if (networkModuleBuilder.serviceLocator == null) {
                throw new IllegalStateException(ServiceLocator.class.getCanonicalName() + " must be set");
            }
            if (networkModuleBuilder.networkClient == null) {
                throw new IllegalStateException(NetworkClient.class.getCanonicalName() + " must be set");
            }
            if (networkModuleBuilder.configProvider == null) {
                throw new IllegalStateException(ConfigProvider.class.getCanonicalName() + " must be set");
            }
            // These fallbacks apply only if the fields are still null after assignment.
            if (networkModuleBuilder.httpClient == null) {
                networkModuleBuilder.httpClient = new DefaultHttpClient();
            }
            if (networkModuleBuilder.networkCache == null) {
                networkModuleBuilder.networkCache = new DefaultCache();
            }
            // The network module is published statically through Injector for code that needs
            // network dependencies.
            Injector.networkModule = new NetworkModule(networkModuleBuilder, (byte) 0);

            ViewComponent.Builder viewComponentBuilder = ViewComponent.builder();
            viewComponentBuilder.configProvider = dagger.internal.Preconditions.checkNotNull(configProvider);
            viewComponentBuilder.serviceLocator = dagger.internal.Preconditions.checkNotNull(serviceLocator);
            if (viewComponentBuilder.configProvider == null) {
                throw new IllegalStateException(ConfigProvider.class.getCanonicalName() + " must be set");
            }
            if (viewComponentBuilder.serviceLocator == null) {
                throw new IllegalStateException(ServiceLocator.class.getCanonicalName() + " must be set");
            }
            // The view component reuses the same configProvider and serviceLocator instances as
            // the network module.
            ComponentHolder.viewComponent = new ViewComponent(viewComponentBuilder, (byte) 0);

            try {
                // If the package lookup throws NameNotFoundException, the tracker setup and
                // PlayerInitializer.init are both skipped, and only a warning is logged.
                final String versionName = getPackageManager().getPackageInfo(getPackageName(), 0)
                        .versionName;

                appTracker = getTracker(TrackerType.APP_TRACKER);
                if (appTracker != null) {
                    // Every hit from this tracker is tagged with the app name and the installed
                    // version name.
                    appTracker.set("&an", getString(R.string.app_name));
                    appTracker.set("&av", versionName);
                    appTracker.enableExceptionReporting(true);
                    appTracker.enableAutoActivityTracking(true);
                    appTracker.a = true;
                }

                // Called inside the try, so the player is initialized only when the version lookup
                // succeeds.
                PlayerInitializer.init(App.this);
            } catch (PackageManager.NameNotFoundException e) {
                Timber.w(e);
            }

            Timber.d("initHttpCacheDirectory()");

            try {
                // The external cache is tried first; the Optional chain turns a null or
                // nonexistent directory into a null path.
                cacheDirectory = com.annimon.stream.Optional.ofNullable(App.this.getExternalCacheDir())
                        .filter(File::exists)
                        .map(File::getAbsolutePath)
                        .orElse(null);
            } catch (Exception ex) {
                Timber.i(ex);
                cacheDirectory = null;
            }

            if (cacheDirectory == null) {
                Timber.d("Cannot get external cache directory. Trying to get internal one.");
                try {
                    // The download cache directory below is tried only if this call throws, not
                    // when it yields null.
                    cacheDirectory = com.annimon.stream.Optional.ofNullable(getCacheDir())
                            .filter(File::exists)
                            .map(File::getAbsolutePath)
                            .orElse(null);
                } catch (Exception ex) {
                    try {
                        cacheDirectory = com.annimon.stream.Optional.ofNullable(Environment.getDownloadCacheDirectory())
                                .filter(File::exists)
                                .map(File::getAbsolutePath)
                                .orElse(null);
                    } catch (Exception e) {
                        Timber.i(e);
                        cacheDirectory = null;
                    }
                }
            }
            Timber.d("App cache directory: %s ", cacheDirectory);

            // %n inserts platform line separators, and %1$s to %7$s map positionally to the seven
            // Build fields.
            Timber.d("Device info:%n"
                            + "Model name: \"%1$s\"%n"
                            + "Board: \"%2$s\"%n"
                            + "Brand: \"%3$s\"%n"
                            + "Device: \"%4$s\"%n"
                            + "Hardware: \"%5$s\"%n"
                            + "Manufacturer: \"%6$s\"%n"
                            + "Product: \"%7$s\"",
                    Build.MODEL, Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE,
                    Build.MANUFACTURER, Build.PRODUCT);
        }
    }

    /**
     * Reads app_language from the bootstrap settings; a null or empty value leaves the locale
     * unchanged. For example, "zh-TW" gives Traditional Chinese, "zh-HK" gives Locale.CHINA,
     * "bn-BD" gives bn_IN, "en-US" gives plain "en" with no country, and "fr" gives "fr".
     */
    public final void applyLocale() {
        final String language = AppBootstrap.getInstance().settings.app_language;

        Timber.d("[LOCALE]: Requested locale: " + language);
        if (language == null || language.isEmpty()) return;

        Locale locale;
        if ("zh-TW".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.startsWith("zh")) {
            locale = Locale.CHINA;
        } else if ("pt-BR".equals(language)) {
            locale = new Locale("pt", "BR");
        } else if ("bn-IN".equals(language) || language.startsWith("bn")) {
            locale = new Locale("bn", "IN");
        } else if (language.contains("-")) {
            locale = new Locale(language.substring(0, language.indexOf('-')));
        } else {
            locale = new Locale(language);
        }

        // A setting of "default" produces a Locale whose language is "default", and it is replaced
        // here with the system locale.
        if ("default".equals(locale.getLanguage())) {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        Timber.d("[LOCALE]: Changed locale -> " + locale + " " + locale.getLanguage());
        // Changes both the JVM default locale and this application's resource configuration, so
        // later string lookups use the new locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * The method is synchronized, so concurrent first calls create at most one tracker per type.
     * The first call builds and caches the tracker, and later calls return the cached entry, even
     * when that entry is null.
     */
    private synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
            Tracker tracker = null;
            if (trackerId == TrackerType.APP_TRACKER) {
                tracker = analytics.newTracker();
            }
            trackers.put(trackerId, tracker);
        }
        return trackers.get(trackerId);
    }

    @Deprecated
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.e("System is running low on memory");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable during onCreate.
        android.support.multidex.MultiDex.install(this);
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    @SuppressLint("HardwareIds")
    public final void checkCompatibility() {
        Timber.d("checkCompatibility()");
        // The "android_id" key is the same one as Settings.Secure.ANDROID_ID used in onCreate.
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
        Timber.d("Device ID: %s", deviceId);
        // Devices listed here by their Android ID are debug devices
        if (org.apache.commons.lang3.ArrayUtils.contains(new String[]{"0123456789abcdef"}, deviceId)) {
            Timber.d("This is a debug device. Skip compatibility check");
        }
    }

    /**
     * Only APP_TRACKER yields a tracker in getTracker; the other two map to null.
     */
    private enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    /**
     * A tree which skips verbose and debug messages and prints the rest to the system log.
     */
    private static final class ReleaseTree extends Timber.Tree {

        @Override
        protected final void log(int priority, String tag, String message, Throwable t) {
            // Returning early drops verbose and debug messages, while every other priority is
            // printed with its tag unchanged.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }
            Log.println(priority, tag, message);
        }
    }
}
