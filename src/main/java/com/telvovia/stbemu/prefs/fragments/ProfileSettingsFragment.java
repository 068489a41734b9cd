/*
 * Builds the per-profile STB settings screen from a preference XML and keeps its dependent lists
 * consistent. onCreate loads the Profile by the id argument and points the preference manager at a
 * preferences file named after that id. It then fills the model list, which cascades through
 * updateFirmwares into updateUserAgents and updateDisplayResolutions; each step writes its
 * fallback choice back into the shared profile object before selecting it. The static lists pick
 * which preferences are hidden or disabled for the build configuration. While resumed, the
 * fragment listens for preference changes to refresh device ids, enabled states, summaries and the
 * active portal's media player, and a separate button installs or removes an unpacked portal
 * archive in the profile's internal directory.
 */
package com.telvovia.stbemu.prefs.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;

import com.telvovia.stbemu.ExPreferenceEdit;
import com.telvovia.stbemu.archive.ArchiveUnpacker;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.emulation.models.StbModels;
import com.telvovia.stbemu.emulation.models.storage.PortalPaths;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.setup.FileChooserDialog;
import com.telvovia.stbemu.stb.data.models.FirmwareInfo;
import com.telvovia.stbemu.stb.data.models.StbHelper;
import com.garveria.stb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import timber.log.Timber;

public class ProfileSettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = ProfileSettingsFragment.class.getName();

	/**
	 * Selects the branches in both static blocks below; with this value neither block matches a
	 * named case, so preferencesToRemove comes from the final else and lockedPreferences stays
	 * empty.
	 */
	private static final String CONFIG_NAME = "epiciptv";

	/**
	 * Entries are slash paths: one segment names a preference on the root screen, and two name a
	 * child PreferenceScreen and a preference inside it; onCreate looks the preference up by the
	 * last segment only.
	 */
	static List<String> preferencesToRemove;

	static {
		if (CONFIG_NAME.equals("iptvclub")
				|| CONFIG_NAME.equals("artiptv")
				|| CONFIG_NAME.equals("cobraiptv")
                || CONFIG_NAME.equals("tripletv")
                || CONFIG_NAME.equals("toptv")) {
			preferencesToRemove = Collections.singletonList(
					"portal_settings/portal_url"
			);
		} else if (CONFIG_NAME.equals("plustv")) {
			preferencesToRemove = Arrays.asList(
                    "portal_settings",

                    "stb_configuration/stb_model",
                    "stb_configuration/firmware",
                    "stb_configuration/display_resolution",
                    "stb_configuration/user_agent",
                    "stb_configuration/firmware_settings",
                    "stb_configuration/device_id_settings",
                    "stb_configuration/hardware_settings",
                    "stb_configuration/ip_address",

                    "player_settings/udpxy_settings",

                    "advances_settings/limit_max_connections",
                    "advances_settings/generic_connections_limit",
                    "advances_settings/ajax_connections_limit",
                    "advances_settings/use_alternative_web_view_scale_method",
                    "advances_settings/allow_emulator_ua_detection",
                    "advances_settings/fix_background_color",
                    "advances_settings/fix_local_file_scheme",
                    "advances_settings/enable_AJAX_jelly_bean_16",
                    "advances_settings/external_player_configuration"
			);
		} else if (CONFIG_NAME.equals("watch_now_iptv")) {
			preferencesToRemove = Collections.singletonList(
					"portal_settings/portal_url"
			);
		} else {
			preferencesToRemove = Collections.singletonList(
					"portal_settings/portal_url"
			);
		}
	}

	/**
	 * Bare preference keys that onCreate disables after setup; a configuration with no matching
	 * case keeps the empty list, so nothing is locked.
	 */
	static List<String> lockedPreferences = Collections.emptyList();

	static {
		switch (CONFIG_NAME) {
			case "orangetech":
				lockedPreferences = Collections.singletonList("mac_address");
				break;
			case "xstreamer":
				lockedPreferences = Collections.singletonList("portal_url");
				break;
			case "xtremiptv":
				lockedPreferences = Arrays.asList(
						"mac_address",
						"serial_number",
						"stb_model",
						"user_agent",
						"portal_url",
						"video_resolution", "send_device_id"
				);
				break;
		}
	}

	@Inject
	AppBootstrap appState;
	@Inject
	DatabaseManager database;
	@Inject
	DeviceManager playerFactory;

	/**
	 * Loaded in onCreate and changed in place by the update methods, which replace unknown model,
	 * firmware, user agent and resolution values with a listed one; only the reset-device-id
	 * dialog calls save() here.
	 */
	Profile profile;
	/**
	 * Last value read by onSharedPreferenceChanged as a string: the stored string, "TRUE"/"FALSE"
	 * for booleans, or empty when the value is neither type.
	 */
	String preferenceValue;

	/**
	 * Configures the install button from whether the profile's internal portal directory exists
	 * and always returns true, so it can serve directly as a click listener's result. Each branch
	 * installs a listener that calls this method again, so the button flips between Remove and
	 * Install after each action.
	 */
	private boolean updateInstallButton(Preference installButton) {
		File rootPath = new File(PortalPaths.getInternalPortalPath(getActivity(), profile.uuid));
		if (rootPath.exists()) {
			//Show "Remove" button
			installButton.setTitle(R.string.btn_remove_internal_portal);
			installButton.setSummary(R.string.btn_remove_internal_portal_summary);
			installButton.setOnPreferenceClickListener(preference -> {
				Timber.d("Removing %s", rootPath);
				try {
					// A failed delete is only logged; the re-check below then keeps the Remove
					// label if the directory is still there.
					org.apache.commons.io.FileUtils.deleteDirectory(rootPath);
				} catch (IOException e) {
					Timber.w(e);
				}
				return updateInstallButton(installButton);
			});
		} else {
			//Show "Install" button
			installButton.setTitle(R.string.btn_install_internal_portal);
			installButton.setSummary(R.string.btn_install_internal_portal_summary);
			installButton.setOnPreferenceClickListener(preference -> {
				File startDir = new File(Environment.getExternalStorageDirectory() + "//DIR//");
				FileChooserDialog chooser = new FileChooserDialog(getActivity(), startDir,
						new String[]{".tar.gz", ".tar", ".tgz"});
				// Runs once a file is picked: the chooser dialog is closed, a non-cancelable
				// progress dialog covers the screen, and the archive is unpacked into rootPath.
				chooser.fileSelected.subscribe(selectedFile -> {
					if (chooser.dialog != null) {
						chooser.dialog.dismiss();
					}
					Timber.d("Selected file %s", selectedFile.toString());
					ProgressDialog progressDialog = new ProgressDialog(getActivity());
					progressDialog.setTitle(R.string.msg_unpacking);
					progressDialog.setMessage(getActivity().getString(R.string.msg_unpacking));
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
					// ArchiveUnpacker is the emission source; it runs on the io scheduler and each
					// emitted file name updates the dialog on the main thread. Only the completion
					// path refreshes the button; the error path closes the dialog and reports
					// failure without re-checking the directory.
					io.reactivex.Observable.create(new ArchiveUnpacker(rootPath, selectedFile))
							.subscribeOn(io.reactivex.schedulers.Schedulers.io())
							.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(fileName -> {
								progressDialog.setMessage("Unpacking " + fileName);
								progressDialog.incrementProgressBy(1);
							}, error -> {
								Timber.w(error);
								progressDialog.dismiss();
								new AlertDialog.Builder(getActivity()).setTitle(R.string.msg_error)
										.setMessage(R.string.cannot_install_internal_portal)
										.setPositiveButton(R.string.btn_ok, null)
										.create().show();
							}, () -> {
								progressDialog.dismiss();
								updateInstallButton(installButton);
								new AlertDialog.Builder(getActivity()).setTitle(R.string.msg_success)
										.setMessage(R.string.msg_internal_portal_installed)
										.setPositiveButton(R.string.btn_ok, null)
										.create().show();
							});
				});
				chooser.show();
				// This runs right after the chooser is shown, before any file is picked, so the
				// button still shows Install; it refreshes again when unpacking completes.
				return updateInstallButton(installButton);
			});
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including a missing profile id, is logged by the outer catch
		// and the remaining steps are skipped, leaving the screen partly configured.
		try {
			Timber.d("onCreate()");
			super.onCreate(savedInstanceState);

			// Injection has to come before the lookup below, which uses the injected
			// DatabaseManager.
			Injector.component.inject(this);

			Bundle arguments = getArguments();
			if (!arguments.containsKey("extra_profile_id")) {
				throw new IllegalStateException("Profile ID is not set!");
			}
			profile = database.get(Profile.class,
					arguments.getLong("extra_profile_id"));

			// Naming the preferences file after the profile id gives each profile its own storage;
			// for profile 42 every preference here reads and writes the file named "42". It is set
			// before addPreferencesFromResource so the inflated preferences bind to that file.
			getPreferenceManager().setSharedPreferencesName(String.valueOf(profile.id));

			addPreferencesFromResource(R.xml.profile_settings_fragment);
			getActivity().setTitle(R.string.common_stb_settings);
			Timber.d("updateStbModelList()");
			// Model ids and nicknames are collected in the same order, so index i of each list
			// describes the same helper, as entry values and entries require.
			int modelCount = StbModels.getHelpers().size();
			List<String> models = new ArrayList<>(modelCount);
			List<String> nicknames = new ArrayList<>(modelCount);
			com.annimon.stream.Stream.of(StbModels.getHelpers())
				.peek(model -> {
					Timber.d("Found STB model: " + model.getModel() + " -> " + model.getNickname());
				})
				.forEach(model -> {
					models.add(model.getModel());
					nicknames.add(model.getNickname());
				});
			ListPreference stb_model = (ListPreference) findPreference("stb_model");
			// Changing the model rebuilds the firmware list, which in turn rebuilds the user agent
			// and resolution lists.
			stb_model.setOnPreferenceChangeListener((preference, newValue) -> updateFirmwares((String) newValue));
			stb_model.setEntryValues(models.toArray(new CharSequence[models.size()]));
			stb_model.setEntries(nicknames.toArray(new CharSequence[nicknames.size()]));
			// An unknown stored model falls back to the first helper; with no helpers at all,
			// get(0) throws and the outer catch ends setup.
			if (!models.contains(profile.stb_model)) {
				profile.stb_model = models.get(0);
			}
			stb_model.setValue(profile.stb_model);
			updateFirmwares(stb_model.getValue());
			// Reads profile.firmware after updateFirmwares has run, since that call may have
			// replaced an unknown or null firmware with the first one listed.
			setFirmwareSettingsEnabled(profile.firmware.equals("custom"));

			Preference installButton = findPreference("install_portal_button");
			if (installButton != null)
				updateInstallButton(installButton);

			// portal_url is taken out of its portal_settings group here, before the removal list
			// runs, so that list's lookup of portal_url then finds nothing and logs a warning.
			Preference portalUrlPref = findPreference("portal_url");
			if (portalUrlPref != null) {
				PreferenceScreen portalSettingsGroup = (PreferenceScreen)
						findPreference("portal_settings");
				portalSettingsGroup.removePreference(portalUrlPref);
			}

			Preference resetDeviceId = findPreference("reset_device_id_btn");
			if (resetDeviceId != null) {
				// Confirming clears the stored seed, saves the profile and recomputes the ids with
				// an empty seed, which updateDeviceId resolves from the MAC-based flag.
				resetDeviceId.setOnPreferenceClickListener(preference -> {
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
					dialog.setTitle(getString(R.string.warning_title));
					dialog.setMessage(getString(R.string.reset_device_id_confirmation));
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok),
							(dialogInterface, which) -> {
								profile.device_id_seed = "";
								profile.save();
								updateDeviceId("");
							});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
							(dialogInterface, which) -> dialogInterface.dismiss());
					dialog.show();
					return true;
				});
			}
			Preference macAddress = findPreference("mac_address");
			if (macAddress != null) {
				// This listener accepts every new value unchanged.
				macAddress.setOnPreferenceChangeListener((preference, newValue) -> true);
			}

			// Enabled states are applied once from the stored values here; later edits reach
			// updateDeviceFields through onSharedPreferenceChanged.
			updateDeviceFields(getPreferenceManager().getSharedPreferences());

			com.annimon.stream.Stream.of(lockedPreferences).forEach(key -> {
				Preference pref = findPreference(key);
				if (pref != null) {
					pref.setEnabled(false);
				} else {
					Timber.w("Config option:" + key + " not found to lock!");
				}
			});

			// Each path is split on '/', so "portal_settings/portal_url" becomes a parent key and
			// a leaf key; a path of three or more segments is found but never removed, and the log
			// reports removed: false. An error for one path is logged and does not stop the rest.
			com.annimon.stream.Stream.of(preferencesToRemove).map(path -> path.split("/"))
				.forEach(segments -> {
					try {
						Preference preference = findPreference(segments[segments.length - 1]);
						if (preference == null) {
							Timber.w("Config option:" + org.apache.commons.lang3.StringUtils.join(segments, "/") + " not found to remove!");
							return;
						}

						boolean removed = false;
						if (segments.length == 1) {
							removed = this.getPreferenceScreen().removePreference(preference);
						} else if (segments.length == 2) {
							PreferenceScreen preferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference(segments[0]);
							if (preferenceScreen != null) {
								removed = preferenceScreen.removePreference(preference);
							}
						}
						Timber.d("Preference " + org.apache.commons.lang3.StringUtils.join(segments, "/") + " removed: " + removed);
					} catch (Exception e) {
						Timber.w(e);
					}
				});

			// Also requires a profile not created by the user; the cast and removal expect
			// portal_settings and portal_url to be present, and a failure lands in the outer
			// catch.
			if (CONFIG_NAME.equals("orangetech")
					&& !profile.created_by_user) {
				Preference portalUrlPreference = findPreference("portal_url");
				PreferenceScreen preferenceScreen = (PreferenceScreen)
						this.getPreferenceScreen().findPreference("portal_settings");
				preferenceScreen.removePreference(portalUrlPreference);
			}
		} catch (Exception e) {
			Timber.w(e);
		}
	}

	/**
	 * Rebuilds the firmware list for the given model id and returns true so it can be the model
	 * preference's change result. An unknown model empties the firmware list and refreshes the
	 * user agents with no helper.
	 */
	final boolean updateFirmwares(String newModel) {
		Timber.d("updateFirmwares(%s)", newModel);
		ListPreference firmwares = (ListPreference) findPreference("firmware");

		com.annimon.stream.Optional<StbHelper> helper = com.annimon.stream.Stream.of(StbModels.getHelpers())
				.filter(model -> model.getModel().equals(newModel))
				.findFirst();
		if (!helper.isPresent()) {
			Timber.d("Helper not found!");
			firmwares.setEntryValues(new String[0]);
			firmwares.setEntries(new String[0]);
			updateUserAgents(null, profile.firmware);
		} else {
			Timber.d("Using helper: %s", helper.get());

			List<String> fws; // firmware entries
			List<String> names; // firmware names
			int fwCount = helper.get().getFirmwares().size();
			fws = new ArrayList<>(fwCount);
			names = new ArrayList<>(fwCount);
			com.annimon.stream.Stream.of(helper.get().getFirmwares())
				.peek(entry -> {
					Timber.d("Found firmware: " + entry.getKey() + " -> " + entry.getValue().getName());
				})
				.forEach(entry -> {
					fws.add(entry.getKey());
					names.add(entry.getValue().getName());
				});

			// The listener captures this helper and is replaced on every model change, so firmware
			// edits refresh the user agents and resolutions of the current model.
			firmwares.setOnPreferenceChangeListener((preference, newValue) -> {
				updateUserAgents(helper.get(), (String) newValue);
				updateDisplayResolutions(helper.get(), (String) newValue);
				return true;
			});
			firmwares.setEntryValues(fws.toArray(new CharSequence[fws.size()]));
			firmwares.setEntries(names.toArray(new CharSequence[names.size()]));

			// Select first item
			if (profile.firmware == null || !fws.contains(profile.firmware)) {
				// A helper with no firmwares makes get(0) throw out of this method.
				profile.firmware = fws.get(0);
			}
			firmwares.setValue(profile.firmware);
			// Both dependent lists are rebuilt from the value actually selected, after any
			// fallback above.
			updateUserAgents(helper.get(), firmwares.getValue());
			updateDisplayResolutions(helper.get(), firmwares.getValue());
		}

		return true;
	}

	/**
	 * Fills the user agent list for a firmware key of the given helper; the key is resolved to its
	 * FirmwareInfo entry and the helper supplies agents by that info's id, not by the key. An
	 * unknown firmware clears the list and leaves profile.user_agent untouched.
	 */
	final boolean updateUserAgents(StbHelper helper, String fw) {
		Timber.d("updateUserAgents(" + helper + "," + fw + ")");
		ListPreference userAgents = (ListPreference) findPreference("user_agent");

		List<String> uas = new ArrayList<>(); // user agent entries
		List<String> names = new ArrayList<>(); // user agent names
		if (helper != null) {
			com.annimon.stream.Optional<Map.Entry<String, FirmwareInfo>>
					helperEntry = findFirmwareEntry(helper, fw);
			if (!helperEntry.isPresent()) {
				Timber.d("Firmware info not found!");
				clearFirmwareEntries(userAgents);
				return true;
			}
			com.annimon.stream.Stream.of(helper.getUserAgents(helperEntry.get().getValue().getId()))
				.peek(userAgent -> {
					Timber.d("Found user agent: " + userAgent.toString());
				})
				.forEach(userAgent -> {
					uas.add(userAgent.getValue());
					names.add(userAgent.getName());
				});
		}

		userAgents.setEntryValues(uas.toArray(new CharSequence[uas.size()]));
		userAgents.setEntries(names.toArray(new CharSequence[names.size()]));
		if (profile.user_agent == null || !uas.contains(profile.user_agent)) {
			// An unknown or null user agent falls back to the first entry. When helper is null,
			// uas stays empty and get(0) throws, which happens in the "Helper not found" path of
			// updateFirmwares.
			profile.user_agent = uas.get(0);
		}
		userAgents.setValue(profile.user_agent);

		return true;
	}

	/**
	 * Matches the key exactly, returning an empty Optional when none of the helper's firmwares has
	 * that key.
	 */
	private static com.annimon.stream.Optional<Map.Entry<String, FirmwareInfo>>
	findFirmwareEntry(StbHelper helper, String fw) {
		return com.annimon.stream.Stream.of(helper.getFirmwares())
				.filter(entry -> entry.getKey().equals(fw))
				.findFirst();
	}

	private static void clearFirmwareEntries(ListPreference userAgents) {
		Timber.d("Firmware info not found!");
		userAgents.setEntryValues(new String[0]);
		userAgents.setEntries(new String[0]);
	}

	/**
	 * Works like updateUserAgents, but when the stored value is unknown or null it prefers the
	 * helper's default resolution over the first entry.
	 */
	final boolean updateDisplayResolutions(StbHelper helper, String fw) {
		Timber.d("updateUserAgents(" + helper + "," + fw + ")");
		ListPreference displayResolutions = (ListPreference) findPreference("display_resolution");

		String defaultDRA;
		List<String> resolutions = new ArrayList<>(); // display resolution entries
		List<String> names = new ArrayList<>(); // display resolution entry names
		if (helper != null) {
			com.annimon.stream.Optional<Map.Entry<String, FirmwareInfo>>
					helperEntry = findFirmwareEntry(helper, fw);
			if (!helperEntry.isPresent()) {
				Timber.d("Firmware info not found!");
				clearFirmwareEntries(displayResolutions);
				return true;
			}
			Map<String, String> draMap =
					helper.getDisplayResolutions(helperEntry.get().getValue().getId());
			defaultDRA = helper.getDefaultDisplayResolution();
			com.annimon.stream.Stream.of(draMap)
				.peek(entry -> {
					Timber.d("Found display resolution: " + entry.getKey() + " -> " + entry.getValue());
				})
				.forEach(entry -> {
					// Keys are lowercased, so a map key "720P" is offered and matched as "720p";
					// the stored value is compared against these lowercase keys.
					resolutions.add(entry.getKey().toLowerCase());
					names.add(entry.getValue());
				});
		} else {
			defaultDRA = null;
		}

		displayResolutions.setEntryValues(resolutions.toArray(new CharSequence[resolutions.size()]));
		displayResolutions.setEntries(names.toArray(new CharSequence[names.size()]));
		if (profile.display_resolution == null
				|| !resolutions.contains(profile.display_resolution)) {
			// The default is taken as is, without a check against the list; when helper is null,
			// resolutions is empty and get(0) throws.
			profile.display_resolution =
					defaultDRA == null ? resolutions.get(0) : defaultDRA;
		}
		displayResolutions.setValue(profile.display_resolution);

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits change handling to while the
		// fragment is resumed; edits made elsewhere in the meantime are not seen.
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// findPreference may return null for keys with no widget on this screen; only the default
		// branch uses pref, and its catch absorbs that failure.
		Preference pref = findPreference(key);
		String prefStringValue;
		// The value type is found by trial: string first, then boolean shown as "TRUE" or "FALSE",
		// otherwise an empty string, so other types such as ints end up empty.
		try {
			prefStringValue = sharedPreferences.getString(key, "");
			preferenceValue = prefStringValue;
		} catch (ClassCastException e) {
			try {
				Boolean prefBooleanValue = sharedPreferences.getBoolean(key, false);
				prefStringValue = (prefBooleanValue) ? "TRUE" : "FALSE";
				preferenceValue = prefStringValue;
			} catch (ClassCastException e1) {
				prefStringValue = "";
				preferenceValue = prefStringValue;
			}
		}
		switch (key) {
			case "device_id_seed":
				// Surrounding whitespace is trimmed, so a seed of only spaces counts as empty and
				// selects the unseeded ids.
				String seedStr = sharedPreferences.getString(key, "").trim();
				updateDeviceId(seedStr);
				break;
			case "use_mac_based_device_id":
			case "device_custom_dev_id2":
			case "send_device_id":
				updateDeviceFields(sharedPreferences);
				break;
			case "firmware":
				// Uses the newly stored firmware key, so switching to "custom" enables
				// firmware_settings right away.
				setFirmwareSettingsEnabled(sharedPreferences.getString(key, "").equals("custom"));
				break;
			case "media_player":
				// Player changes reach the running portal only when this profile is the active
				// one; otherwise they are just stored.
				if (isActiveProfile()) {
					String playerName = sharedPreferences.getString("media_player", "exo");
					playerFactory.getPlayer(playerName).select();
					appState.activePortal.setMediaPlayer(playerName);
				}
				break;
			case "media_player_per_channel":
				if (isActiveProfile()) {
					appState.activePortal.setMediaPlayerPerChannel(sharedPreferences.getBoolean(
							"media_player_per_channel", false));
				}
				break;
			default:
				try {
					pref.setSummary(prefStringValue);
				} catch (Exception e) {
					Timber.w(e);
				}
		}

	}

	/**
	 * False when no portal is active; otherwise compares the portal's profile id with this
	 * profile's id by equals.
	 */
	private boolean isActiveProfile() {
		return com.annimon.stream.Optional.ofNullable(appState.activePortal)
				.map(data -> data.getProfileId().equals(this.profile.id))
				.orElse(false);
	}

	/**
	 * Enables the firmware sub-settings only for the "custom" firmware key.
	 */
	private void setFirmwareSettingsEnabled(boolean enabled) {
		Preference fwSettings = findPreference("firmware_settings");
		fwSettings.setEnabled(enabled);
	}

	/**
	 * Recomputes the shown ids: an empty seed selects mode 1 when the profile uses MAC-based ids
	 * and mode 0 otherwise, and a non-empty seed selects mode 2 with that seed. The results are
	 * written into the three id fields, and a blank second id or signature gets a placeholder
	 * summary.
	 */
	final void updateDeviceId(String seed) {
		AppNavigator.DeviceIds devIds;
		if (seed.isEmpty()) {
			if (profile.use_mac_based_device_id) {
				devIds = AppNavigator.getDeviceIds(getActivity(), profile, 1);
			} else {
				devIds = AppNavigator.getDeviceIds(getActivity(), profile, 0);
			}
		} else {
			devIds = AppNavigator.getDeviceIds(getActivity(), profile, 2, seed);
		}

		Timber.d("Device ID has been updated to %s", devIds);

		ExPreferenceEdit pref = (ExPreferenceEdit) findPreference("device_id");
		pref.setText(devIds.deviceId);

		pref = (ExPreferenceEdit) findPreference("device_id2");
		pref.setText(devIds.deviceId2);
		if (devIds.deviceId2.isEmpty()) {
			pref.setSummary("Not available yet. Reload this portal first");
		}

		pref = (ExPreferenceEdit) findPreference("device_signature");
		pref.setText(devIds.signature);
		if (devIds.signature.isEmpty()) {
			pref.setSummary("Not available yet. Reload this portal first");
		}
	}

	/**
	 * Derives enabled states from three stored flags. With send_device_id off, all four fields are
	 * disabled. With it on, the dev_id2 checkbox is enabled, device_id is editable only without
	 * MAC-based ids, and the second id and signature follow the dev_id2 flag; for example send on,
	 * MAC on, dev_id2 off disables device_id, device_id2 and device_signature.
	 */
	private void updateDeviceFields(SharedPreferences prefs) {
		boolean send_device_id = prefs.getBoolean("send_device_id", false);
		boolean send_device_id_2 = prefs.getBoolean("device_custom_dev_id2", false);
		boolean use_mac_based_device_id = prefs.getBoolean("use_mac_based_device_id", false);

		CheckBoxPreference sendDevIdCheckbox2 = (CheckBoxPreference) findPreference("device_custom_dev_id2");
		ExPreferenceEdit devId1 = (ExPreferenceEdit) findPreference("device_id");
		ExPreferenceEdit devId2 = (ExPreferenceEdit) findPreference("device_id2");
		ExPreferenceEdit devSign = (ExPreferenceEdit) findPreference("device_signature");

		if (send_device_id) {
			devId1.setEnabled(!use_mac_based_device_id);
			sendDevIdCheckbox2.setEnabled(true);
			devId2.setEnabled(send_device_id_2);
			devSign.setEnabled(send_device_id_2);
		} else {
			sendDevIdCheckbox2.setEnabled(false);
			devId1.setEnabled(false);
			devId2.setEnabled(false);
			devSign.setEnabled(false);
		}
	}
}
