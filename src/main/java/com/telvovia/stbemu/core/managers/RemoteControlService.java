/*
 * Tracks whether the UPnP remote-control endpoint is announced, based on the bound UPnP service
 * and three default preferences. Starting needs both an attached activity and a connected service,
 * and these can arrive in either order. attach starts at once, and a later connection starts again
 * if an activity is attached. Each start reads the settings afresh.
 */
package com.telvovia.stbemu.core.managers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.telvovia.stbemu.activities.MainActivity;
import timber.log.Timber;

/**
 * The UPnP remote-control endpoint: MainActivity binds the UPnP service through getConnection()
 * and attaches on resume; the endpoint follows the common settings rc_enabled, rc_device_name and
 * rc_password.
 */
public class RemoteControlService {

    private MainActivity activity;
    private IBinder upnpService;
    /**
     * start sets this from rc_enabled and stop clears it, so stop logs a withdrawal at most once
     * per start.
     */
    private boolean enabled;
    private String deviceName;
    private String password;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.d("UPnP service connected");
            upnpService = service;
            // Starting needs a context. With no activity attached, the connection is only
            // recorded, and attach starts the endpoint later.
            if (activity != null) {
                start(activity);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("UPnP service disconnected");
            // Only the binder is dropped and enabled keeps its value. Because upnpService is now
            // null, a later stop logs no withdrawal.
            upnpService = null;
        }
    };

    public ServiceConnection getConnection() {
        return connection;
    }

    public void attach(MainActivity activity) {
        this.activity = activity;
        start(activity);
    }

    public void detach() {
        stop();
        activity = null;
    }

    // Called when one of the rc_* settings changed.
    public void restart(Activity activity) {
        // Stopping first withdraws under the old device name, before start reads the new settings.
        stop();
        start(activity);
    }

    private void start(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // rc_enabled defaults to on, the device name to Build.MODEL and the password to empty,
        // which is logged as "none".
        enabled = preferences.getBoolean("rc_enabled", true);
        deviceName = preferences.getString("rc_device_name", Build.MODEL);
        password = preferences.getString("rc_password", "");
        if (!enabled) {
            Timber.d("Remote control is disabled");
        } else if (upnpService == null) {
            Timber.w("Remote control \"%s\" not announced: the UPnP service is not bound", deviceName);
        } else {
            Timber.i("Remote control \"%s\" announced (password %s)", deviceName,
                    password.isEmpty() ? "none" : "set");
        }
    }

    private void stop() {
        if (enabled && upnpService != null) {
            Timber.i("Remote control \"%s\" withdrawn", deviceName);
        }
        enabled = false;
    }
}
