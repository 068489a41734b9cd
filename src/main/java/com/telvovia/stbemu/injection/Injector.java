package com.telvovia.stbemu.injection;

import com.telvovia.stbemu.network.core.NetworkModule;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import timber.log.Timber;

/**
 * Fills the fields of activities, fragments, adapters and services with the objects App.onCreate
 * built. A field is matched by its declared type; fields already set and types the components do
 * not provide are left alone.
 */
public final class Injector {

    public static final Injector INSTANCE = new Injector();
    /**
     * The same object as INSTANCE under a second name.
     */
    public static final Injector component = INSTANCE;

    /** Set once by App.onCreate; every inject call reads it. */
    public static NetworkModule networkModule;

    private Injector() {
    }

    public void inject(Object target) {
        // The app's own classes up the hierarchy; framework base classes hold nothing to inject.
        for (Class<?> c = target.getClass(); c != null && c.getName().startsWith("com.telvovia.stbemu.");
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and final fields are skipped, as are fields whose type is not one of the
                // app's own classes.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0
                        || !field.getType().getName().startsWith("com.telvovia.stbemu.")) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A field already set is kept, so inject can run again on the same object
                    // without replacing anything.
                    if (field.get(target) == null) {
                        // Throws NullPointerException if this is reached before App.onCreate sets
                        // networkModule.
                        Object value = networkModule.provide(field.getType());
                        if (value != null) {
                            field.set(target, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be set is logged and skipped; the remaining fields are
                    // still filled.
                    Timber.w(e);
                }
            }
        }
    }
}
