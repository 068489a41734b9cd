/*
 * Shows the list of stored profiles with an add button, in place of a preference list. The list
 * adapter loads profiles from the database as soon as it is built. Any shared-preference change
 * the fragment is told of is forwarded as a settings-changed notice.
 */
package com.telvovia.stbemu.prefs.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.prefs.adapters.ProfileListAdapter;
import com.telvovia.stbemu.setup.AppNavigator;
import com.garveria.stb.R;

import javax.inject.Inject;

public class ProfilesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = ProfilesFragment.class.getName();

    @Inject DatabaseManager database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injected here rather than in the constructor, so database is set only from
        // onCreate onward.
        Injector.component.inject(this);
        Log.i("args", "Arguments: " + getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.profiles_list_layout, container, false);

        Button createProfileButton = (Button) layout.findViewById(R.id.btn_add_profile);
        // The cast requires the host activity to be AppSettings; with any other host, a click
        // throws ClassCastException.
        createProfileButton.setOnClickListener(view -> ((AppSettings) getActivity()).addProfile());

        // A new adapter is built each time the view is created, and it reads profiles while it is
        // constructed, so the list is current as of view creation.
        ProfileListAdapter profileListAdapter = new ProfileListAdapter(getActivity());
        ListView listView = (ListView) layout.findViewById(R.id.stb_profile_list);
        listView.setAdapter(profileListAdapter);
        // Lets focus move into each row's name and remove buttons instead of stopping at the row
        // itself, which keeps both buttons reachable by key navigation.
        listView.setItemsCanFocus(true);

        return layout;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppNavigator.notifySettingsChanged(getActivity());
    }
}
