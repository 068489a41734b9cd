/*
 * Shows the general settings screen and reacts to changes in it while it is visible. onCreate
 * loads the screen, removes the password entries, adapts the picture-in-picture entries to the
 * platform level and sets whether the keyboard entries are enabled. Between onResume and onPause
 * the fragment listens on the screen's shared preferences. Each change goes to the database
 * manager, some keys trigger work such as restarting the remote control service or applying the
 * language, and every change ends with a settings-changed notice to the navigator.
 */
package com.telvovia.stbemu.prefs.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.telvovia.stbemu.core.managers.RemoteControlService;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.garveria.stb.R;

import javax.inject.Inject;
import timber.log.Timber;

public class CommonSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject RemoteControlService remoteControlService;
    @Inject DatabaseManager database;

    public CommonSettingsFragment() {
        // Injected in the constructor so both services exist before onCreate uses database.
        Injector.component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.common_settings_fragment);

        database.getProfileCount();
        final Preference passwordProtectionPref = findPreference("settings_password_protection");
        getPreferenceScreen().removePreference(passwordProtectionPref);

        final Preference passwordPref = findPreference("settings_password");
        getPreferenceScreen().removePreference(passwordPref);

        // Below Android 7.0 (API level N) picture-in-picture is unavailable, so its entry is
        // disabled. Clearing the dependency keeps the media-in-background entry usable, since it
        // no longer follows the state of the entry it depended on.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            Preference pipOnPausePref = findPreference("pip_mode_on_pause");
            pipOnPausePref.setEnabled(false);
            Preference mediaInBackPref = findPreference("pause_media_in_background");
            mediaInBackPref.setDependency(null); // Make this preference independent
        }

        updateKeyboardPreferences();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Timber.d("onSharedPreferenceChanged: %s", key);
        // Every change reaches the database manager first, before any key-specific handling below.
        database.onPreferenceChanged(sharedPreferences, key);

        switch (key) {
            case "keyboard_type":
                updateKeyboardPreferences();
                break;
            case "rc_device_name":
            // The device name and password keys fall through to one branch, which shows a message
            // and then restarts the remote control service.
            case "rc_password":
                AppNavigator.showMessage(getActivity(), getString(R.string.restarting_remote_control_service));
                remoteControlService.restart(getActivity());
                break;
            case "rc_enabled":
                // The message reflects the new value, read with true as the default when the key
                // is absent. The service is restarted in either case.
                if (sharedPreferences.getBoolean("rc_enabled", true)) {
                    AppNavigator.showMessage(getActivity(), getString(R.string.starting_remote_control_service));
                } else {
                    AppNavigator.showMessage(getActivity(), getString(R.string.stopping_remote_control_service));
                }
                remoteControlService.restart(getActivity());
                break;
            case "app_language":
                AppNavigator.applyLanguage();
                break;
        }
        // Runs for every key, including those the switch does not handle.
        AppNavigator.notifySettingsChanged(getActivity());
    }

    /**
     * Reads keyboard_type from the app's settings object, not from the preferences passed to the
     * listener. Type 0 disables both the keyboard language and show-focus entries, and any other
     * value enables them.
     */
    private void updateKeyboardPreferences() {
        int keyboardType = AppBootstrap.getInstance().settings.keyboard_type;

        final Preference keyboardLanguagesPref = findPreference("keyboard_languages");
        final Preference keyboardShowFocusPref = findPreference("keyboard_show_focus");

        if (keyboardType == 0) {
            keyboardLanguagesPref.setEnabled(false);
            keyboardShowFocusPref.setEnabled(false);
        } else {
            keyboardLanguagesPref.setEnabled(true);
            keyboardShowFocusPref.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so changes made while the fragment is paused are not
        // handled here; onPause removes the same listener.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
