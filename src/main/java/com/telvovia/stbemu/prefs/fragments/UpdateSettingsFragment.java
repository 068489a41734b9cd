/*
 * Shows update settings kept in a separate "update_settings" preferences file, with a summary of
 * the last and next update check and a button that runs a check. The summaries are filled in
 * onCreate while all entries still exist, and then the root, auto-update, day and time entries are
 * removed from the screen. A check runs on an I/O thread and reports, on the main thread, the
 * number of available updates or an error in the button's summary. While the fragment is resumed,
 * changes to the auto-update, day or time keys refresh the affected summaries.
 */
package com.telvovia.stbemu.prefs.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.format.DateFormat;

import com.telvovia.stbemu.activities.UpdatesInfoActivity;
import com.telvovia.stbemu.core.managers.UpdateChecker;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.setup.RootUtils;
import com.garveria.stb.R;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;
import timber.log.Timber;

public class UpdateSettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject UpdateChecker updateChecker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected first, so updateChecker is set before updateLastCheckSummary reads it further
        // down.
        Injector.component.inject(this);
        Timber.d("onCreate()");
        super.onCreate(savedInstanceState);


        // Must come before addPreferencesFromResource, so the entries loaded from XML read and
        // write the update_settings file instead of the default preferences file.
        getPreferenceManager().setSharedPreferencesName("update_settings");
        addPreferencesFromResource(R.xml.update_settings_fragment);

        final Preference lastCheckPref = findPreference("last_check_timestamp");
        lastCheckPref.setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(getActivity(), UpdatesInfoActivity.class));
            return true;
        });

        // Runs while use_root is still on the screen, so this first call attaches the root-check
        // listener; later calls find no such entry and skip that step.
        updateLastCheckSummary();
        updateDaysSummary();
        updateTimeSummary();

        final Preference useRootPref = findPreference("use_root");
        // hide root option
        getPreferenceScreen().removePreference(useRootPref);

        Preference autoUpdate = findPreference("auto_update_enabled");
        getPreferenceScreen().removePreference(autoUpdate);

        Preference days = findPreference("days_to_install");
        getPreferenceScreen().removePreference(days);

        Preference time = findPreference("time_to_install");
        getPreferenceScreen().removePreference(time);

        Preference button = findPreference("btn_check_updates");
        button.setOnPreferenceClickListener(preference -> {
            // Placeholder shown while the check runs.
            button.setSummary("...");
            // The callbacks may arrive after the fragment detaches, when getString throws
            // IllegalStateException.
            updateChecker.checkForUpdates().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
                try {
                    // With a null update list the count shown is 0; with three updates, for
                    // example, the summary string is formatted with 3.
                    String summary = String.format(getString(R.string.app_update_new_updates_available_summary),
                            result.updates != null ? result.updates.size() : 0);
                    button.setSummary(summary);
                    updateLastCheckSummary();
                } catch (IllegalStateException e) {
                    // the fragment may be detached by the time the result arrives
                    Timber.w(e);
                }
            }, throwable -> {
                try {
                    button.setSummary(getString(R.string.msg_error));
                    updateLastCheckSummary();
                } catch (IllegalStateException e) {
                    // the fragment may be detached by the time the error arrives
                    Timber.w(e);
                }
            });
            return true;
        });
    }

    final void updateLastCheckSummary() {
        Calendar nextCheckCal = updateChecker.getNextCheckTime();
        Preference lastCheckPref = findPreference("last_check_timestamp");

        final Calendar startCal = Calendar.getInstance(getResources().getConfiguration().locale);
        AppBootstrap appState = AppBootstrap.getInstance();
        // The last check time comes from the stored millisecond timestamp, with the calendar built
        // for the device configuration's locale.
        startCal.setTimeInMillis(appState.getUpdateSettings().last_check_timestamp);
        String lastCheckTime = DateFormat.format("dd-MM-yyyy hh:mm:ss z", startCal).toString();

        String nextCheckTime;

        appState = AppBootstrap.getInstance();
        // The next scheduled time is shown only when automatic updates are on; otherwise the
        // summary says the check happens on the next start.
        if (appState.getUpdateSettings().auto_update_enabled)
            nextCheckTime = DateFormat.format("dd-MM-yyyy hh:mm:ss z", nextCheckCal).toString();
        else
            nextCheckTime = getString(R.string.app_update_on_next_start_text);

        lastCheckPref.setSummary(
                String.format(getString(R.string.last_update_check_time_summary),
                        lastCheckTime, nextCheckTime));

        // Null once the entry has been removed from the screen, which is the case after the first
        // call from onCreate.
        final Preference useRootPref = findPreference("use_root");
        if (useRootPref != null) {
            useRootPref.setOnPreferenceChangeListener((preference, value) -> {
                boolean accepted = true;
                // Turning root on is accepted only when root is available, and turning it off is
                // always accepted. Returning false rejects the change, so the stored value stays
                // as it was.
                if ((Boolean) value) {
                    if (RootUtils.isRootAvailable()) {
                        AppNavigator.showMessage(getActivity(), getString(R.string.root_available_message));
                    } else {
                        AppNavigator.showMessage(getActivity(), getString(R.string.root_no_available_message));
                        accepted = false;
                    }
                }
                return accepted;
            });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The listener is registered on the update_settings file (see onResume). Auto-update
        // changes alter the next-check text, and day or time changes refresh their own summary and
        // then the check summary.
        switch (key)
        {
            case "auto_update_enabled":
                updateLastCheckSummary();
                break;

            case "days_to_install":
                updateDaysSummary();
                updateLastCheckSummary();
                break;

            case "time_to_install":
                updateTimeSummary();
                updateLastCheckSummary();
                break;

            default:
                Timber.d("Unknown key %s", key);
                break;
        }
    }

    /**
     * Days are stored as colon-separated values. Walking the resource arrays in their own order
     * lists matching day names in week order, each at most once, whatever the stored order or
     * repetition. For example, if the values array held "1" to "7", a stored "3:1:3" would give
     * the entries for "1" and "3", joined by ", ". The values array must be at least as long as
     * the entries array, since both are indexed by i.
     */
    private void updateDaysSummary() {
        // Make summary for days preference
        Preference daysPref = findPreference("days_to_install");
        ArrayList<String> daysNamesList = new ArrayList<>();
        String[] daysNumbers = AppBootstrap.getInstance().getUpdateSettings().days_to_install.split(":");
        String[] daysValues = getResources().getStringArray(R.array.days_of_week_values);
        String[] daysOfWeek = getResources().getStringArray(R.array.days_of_week_entries);
        for (int i = 0; i < daysOfWeek.length; ++i) {
            for (String daysNumber : daysNumbers) {
                if (daysNumber.equals(daysValues[i])) {
                    daysNamesList.add(daysOfWeek[i]);
                    break;
                }
            }
        }
        String summary = org.apache.commons.lang3.StringUtils.join(daysNamesList, ", ");
        daysPref.setSummary(summary);
    }

    private void updateTimeSummary() {
        // Make summary for time preference
        Preference timePref = findPreference("time_to_install");
        String updateTime = AppBootstrap.getInstance().getUpdateSettings().time_to_install;
        // The stored time string is shown unchanged.
        timePref.setSummary(updateTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, the reverse of onResume, so no change is handled once
        // pausing begins.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
}
