package com.telvovia.stbemu.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.prefs.fragments.AboutFragment;
import com.telvovia.stbemu.prefs.fragments.CommonSettingsFragment;
import com.telvovia.stbemu.prefs.fragments.ProfileSettingsFragment;
import com.telvovia.stbemu.prefs.fragments.ProfilesFragment;
import com.telvovia.stbemu.prefs.fragments.UpdateSettingsFragment;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.garveria.stb.R;

import java.util.List;
import timber.log.Timber;

/**
 * Settings screen: the headers lead to the common settings, the profile list, the update settings
 * and the about page; callers may open one fragment directly with the PreferenceActivity extras.
 */
public class AppSettings extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        // The headers are shown in the order they are added.
        target.add(header(CommonSettingsFragment.class, R.string.common_settings));
        target.add(header(ProfilesFragment.class, R.string.profiles_settings_title));
        target.add(header(UpdateSettingsFragment.class, R.string.update_settings_title));
        target.add(header(AboutFragment.class, R.string.about_app_title));
    }

    private static Header header(Class<?> fragment, int titleRes) {
        Header header = new Header();
        header.fragment = fragment.getName();
        header.titleRes = titleRes;
        return header;
    }

    /**
     * Only these names may be opened through EXTRA_SHOW_FRAGMENT, and any other is refused.
     * ProfileSettingsFragment has no header but must stay listed, or openProfile from outside
     * fails.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return CommonSettingsFragment.class.getName().equals(fragmentName)
                || ProfilesFragment.class.getName().equals(fragmentName)
                || ProfileSettingsFragment.class.getName().equals(fragmentName)
                || UpdateSettingsFragment.class.getName().equals(fragmentName)
                || AboutFragment.class.getName().equals(fragmentName);
    }

    /**
     * Inside this activity the profile's settings replace the current page on the back stack, so
     * going back rebuilds the profile list; from elsewhere a new settings screen is started.
     */
    public static void openProfile(Context context, Long id) {
        Bundle args = new Bundle();
        // The Long is unboxed here, so a null id throws.
        args.putLong("extra_profile_id", id);
        if (context instanceof AppSettings) {
            ProfileSettingsFragment fragment = new ProfileSettingsFragment();
            fragment.setArguments(args);
            ((AppSettings) context).startPreferenceFragment(fragment, true);
        } else {
            Intent intent = new Intent(context, AppSettings.class);
            intent.putExtra(EXTRA_SHOW_FRAGMENT, ProfileSettingsFragment.class.getName());
            intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
            // The title is a string resource id, not text.
            intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, R.string.common_stb_settings);
            // Without headers, the started screen shows only the profile's settings page.
            intent.putExtra(EXTRA_NO_HEADERS, true);
            context.startActivity(intent);
        }
    }

    /**
     * Same as openProfile.
     */
    public static void openProfileSettings(Context context, Long id) {
        openProfile(context, id);
    }

    /**
     * Stores a new profile with the defaults and opens its settings.
     */
    public void addProfile() {
        Profile profile = (Profile) AppBootstrap.getInstance().createProfile(getString(R.string.new_profile_name));
        profile.save();
        Timber.d("Profile %d added", profile.id);
        // openProfile unboxes the id, so it must be set by this point.
        openProfile(this, profile.id);
    }
}
