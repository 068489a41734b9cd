package com.telvovia.stbemu.stb.inject;

import android.content.Context;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.activities.PortalDialogHost;
import com.telvovia.stbemu.config.ConfigManager;
import com.telvovia.stbemu.core.browser.PortalLoader;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.core.browser.events.MediaReceiver;
import com.telvovia.stbemu.core.managers.RemoteControlService;
import com.telvovia.stbemu.core.managers.UpdateChecker;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.portal.js.bridge.PortalBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides the app-wide services. Each is made once, on first use, so a service may itself be
 * injected while it is made.
 */
public final class ServiceLocator {

    // A field gets the first of these its declared type accepts (so NavigatorHost gets the
    // WebViewNavigator).
    private static final Class<?>[] SERVICES = {
            DeviceManager.class, RemoteControlService.class, UpdateChecker.class, WebViewNavigator.class,
            PortalLoader.class, MediaReceiver.class, PortalBridge.class, PortalDialogHost.class
    };

    /**
     * Services made so far, keyed by their class in SERVICES; only read or written inside the
     * synchronized provide.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    public ServiceLocator(ConfigManager configManager) {
    }

    /**
     * Returns the one instance for a type, or null when no listed service fits. The lock is
     * reentrant, so a service being made may ask for others on the same thread.
     */
    public synchronized Object provide(Class<?> type) {
        for (Class<?> service : SERVICES) {
            // The declared type must be the service class or a supertype of it.
            if (type.isAssignableFrom(service)) {
                Object value = services.get(service);
                if (value == null) {
                    // If create throws, nothing is stored, so the next request tries again.
                    value = create(service);
                    services.put(service, value);
                }
                return value;
            }
        }
        return null;
    }

    /**
     * The class's own static getInstance() where it has one, so its other callers share the
     * object; else its (Context) or no-argument constructor.
     */
    private static Object create(Class<?> service) {
        try {
            // getMethods lists public methods only, inherited ones included; a non-public
            // getInstance is not found.
            for (Method method : service.getMethods()) {
                if (method.getName().equals("getInstance") && method.getParameterTypes().length == 0
                        && Modifier.isStatic(method.getModifiers())) {
                    return method.invoke(null);
                }
            }
            try {
                // Tried before the no-argument constructor; getConstructor finds only public
                // constructors.
                return service.getConstructor(Context.class).newInstance(App.getInstance());
            } catch (NoSuchMethodException e) {
                return service.getConstructor().newInstance();
            }
        } catch (Exception e) {
            // Reflection failures, and exceptions thrown inside getInstance or a constructor, all
            // end up here.
            throw new IllegalStateException("Cannot create " + service.getName(), e);
        }
    }
}
