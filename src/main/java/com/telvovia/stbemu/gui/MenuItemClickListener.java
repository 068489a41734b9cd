/*
 * Handles clicks on the main activity's toolbar menu. The constructor gets its dependencies from
 * the injector and sets a Cast route selector on the media-route item. It also makes the profile,
 * media player, subtitle and audio language submenus visible. onMenuItemClick hides the
 * MenuManager, gives the drawer toggle the first chance at the item, and then dispatches by id.
 * Remote-key items go to the current RemoteControl, the profile item rebuilds its submenu, and
 * other items open screens or dialogs. savePortalUrl normalizes a portal URL typed in a dialog,
 * saves the profile and reloads the portal.
 */
package com.telvovia.stbemu.gui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.core.browser.NavigatorHost;
import com.telvovia.stbemu.portal.api.RemoteControl;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.setup.logging.AppLogger;
import com.telvovia.stbemu.videomode.KeyCodes;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.garveria.stb.R;

import javax.inject.Inject;
import timber.log.Timber;

public class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    private static final AppLogger LOG = AppLogger.forClass(MenuItemClickListener.class);
    final MainActivity mainActivity;
    public Menu menu;
    public MediaRouteSelector routeSelector;
    /**
     * Filled by Injector.INSTANCE.inject in the constructor; these are null until that call.
     */
    @Inject
    protected NavigatorHost stbController;
    @Inject
    protected AppSettings settings;
    @Inject
    protected DeviceManager stbPortal;
    @Inject
    protected DatabaseManager profileRepository;
    @Inject
    protected AppBootstrap appState;

    public MenuItemClickListener(MainActivity mainActivity, Menu menu) {
        // Injection must come first because settings is read at the end of this constructor.
        Injector.INSTANCE.inject(this);
        this.mainActivity = mainActivity;
        this.menu = menu;
        // Cast control category for the receiver application ID
        MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        StringBuilder sb = new StringBuilder("com.google.android.gms.cast.CATEGORY_CAST");
        String applicationId = "00000000".toUpperCase();
        // The Cast application id must be uppercase hex, or construction fails with
        // IllegalArgumentException; the category becomes
        // "com.google.android.gms.cast.CATEGORY_CAST/" followed by the id.
        if (!applicationId.matches("[A-F0-9]+")) {
            throw new IllegalArgumentException(String.valueOf("00000000").length() != 0 ? "Invalid application ID: ".concat(String.valueOf("00000000")) : new String("Invalid application ID: "));
        }
        sb.append("/").append(applicationId);
        this.routeSelector = builder.addControlCategory(sb.toString()).build();
        // The menu must hold action_mediaroute with a MediaRouteActionProvider, or this cast or
        // the call below fails.
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_mediaroute));
        mediaRouteActionProvider.setRouteSelector(this.routeSelector);
        menu.findItem(R.id.menu_select_profile).getSubMenu().getItem().setVisible(true);
        menu.findItem(R.id.menu_select_media_player).getSubMenu().getItem().setVisible(true);
        MenuItem subtitleItem = menu.findItem(R.id.menu_select_subtitle);
        subtitleItem.getSubMenu().setIcon(R.drawable.subtitles);
        subtitleItem.getSubMenu().getItem().setVisible(true);
        MenuItem audioLangItem = menu.findItem(R.id.menu_select_audio_lang);
        audioLangItem.getSubMenu().setIcon(R.drawable.audio_lang);
        audioLangItem.getSubMenu().getItem().setVisible(true);
        int aspectRatio = settings.video_aspect_ratio.intValue();
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        Timber.d("onMenuItemClick: " + menuItem);
        // Hides the MenuManager on every click, before anything else.
        MenuManager.getInstance().hide();
        // If the drawer toggle consumes the item, nothing below runs and the click counts as
        // handled.
        if (!this.mainActivity.drawerToggle.onOptionsItemSelected(menuItem)) {
            switch (menuItem.getItemId()) {
                default: {
                    return false;
                }
                case R.id.menu_select_profile: {
                    // The sub-menu that opens next lists the profiles; a pick makes it current and loads its portal
                    menuItem.getSubMenu().clear();
                    for (Profile profile : profileRepository.getAll(Profile.class)) {
                        menuItem.getSubMenu().add(Menu.NONE, profile.id.intValue(), Menu.NONE, profile.name).setOnMenuItemClickListener(item -> {
                            // The chosen id is stored in the settings and saved before initPortal,
                            // which then works with the new profile.
                            appState.settings.profile_id = profile.id;
                            profileRepository.save(appState.settings);
                            mainActivity.initPortal();
                            return true;
                        });
                    }
                    return false;
                }
                case R.id.btn_stb_exit: {
                    // Nothing happens when no remote is present; otherwise the command sends a
                    // single key.
                    this.stbController.getRemote().ifPresent(ExitKeyCommand.create());
                    break;
                }
                case R.id.btn_stb_service: {
                    this.stbController.getRemote().ifPresent(ServiceKeyCommand.create());
                    break;
                }
                case R.id.btn_stb_info: {
                    this.stbController.getRemote().ifPresent(InfoKeyCommand.create());
                    break;
                }
                case R.id.btn_stb_menu: {
                    this.stbController.getRemote().ifPresent(MenuKeyCommand.create());
                    break;
                }
                case R.id.btn_stb_app: {
                    this.stbController.getRemote().ifPresent(AppKeyCommand.create());
                    break;
                }
                case R.id.btn_change_aspect_ratio: {
                    this.stbController.getRemote().ifPresent(AspectRatioKeyCommand.create());
                    break;
                }
                case R.id.extra_buttons:
                    // do nothing
                    return false;
                case R.id.btn_keyboard: {
                    // A value of 0 uses the controller's keyboard, 1 uses MainActivity's, and any
                    // other value is only logged.
                    int keyboard_type = this.settings.keyboard_type;
                    switch (keyboard_type) {
                        default: {
                            Timber.d("Unknown keyboard selected: " + keyboard_type);
                            break;
                        }
                        case 0: {
                            this.stbController.showKeyboard();
                            break;
                        }
                        case 1: {
                            MainActivity.showKeyboard();
                            break;
                        }
                    }
                    break;
                }
                case R.id.preferences: {
                    AppNavigator.openPreferences(mainActivity);
                    break;
                }
                case R.id.btn_profile_info: {
                    switch ("brandalpha") {
                        case "xtreamcodes": {
                            final Profile profile = (Profile) this.appState.currentProfile;
                            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.mainActivity);
                            dialogBuilder.setTitle(this.mainActivity.getString(R.string.loading_page));
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setMessage(String.format(this.mainActivity.getString(R.string.enter_domain_name), profile.mac_address));
                            final EditText editText = new EditText(this.mainActivity);
                            editText.setText(profile.portal_url);
                            dialogBuilder.setView(editText);
                            dialogBuilder.setPositiveButton(this.mainActivity.getString(R.string.btn_ok), PortalUrlSaveListener.create(this, editText, profile));
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.show();
                            break;
                        }
                    }
                    break;
                }
                case R.id.btn_reload_portal: {
                    AppNavigator.reloadPortal(this.mainActivity);
                    break;
                }
                case R.id.btn_about_app: {
                    switch ("brandalpha") {
                        case "brandbeta": {
                            this.showMacAddress();
                            break;
                        }
                    }
                    break;
                }
                case R.id.key_iptv_provider_web_site: {
                    this.mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.mainActivity.getString(R.string.iptv_provider_web_site_url))));
                    break;
                }
                case R.id.btn_show_mac_address: {
                    this.showMacAddress();
                    break;
                }
                case R.id.btn_exit: {
                    AppNavigator.exitApp();
                    break;
                }
            }
            // Every case that breaks counts as handled; only the profile and extra-buttons items
            // return false.
            return true;
        }
        return true;
    }

    /**
     * Each press method below sends exactly one key code to the given remote.
     */
    static void pressExit(RemoteControl remote) {
        remote.sendKey(KeyCodes.BTN_EXIT);
    }

    static void pressService(RemoteControl remote) {
        remote.sendKey(KeyCodes.BTN_SERVICE);
    }

    static void pressInfo(RemoteControl remote) {
        remote.sendKey(KeyCodes.BTN_INFO);
    }

    static void pressMenu(RemoteControl remote) {
        remote.sendKey(KeyCodes.BTN_MENU);
    }

    static void pressApp(RemoteControl remote) {
        remote.sendKey(KeyCodes.BTN_APP);
    }

    static void pressFrame(RemoteControl remote) {
        remote.sendKey(KeyCodes.BTN_FRAME);
    }

    static void savePortalUrl(MenuItemClickListener listener, EditText editText, Profile profile) {
        String url = editText.getText().toString().trim();
        if (url.isEmpty()) {
            profile.portal_url = "";
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            profile.portal_url = !url.endsWith("/c/") && !url.endsWith("/c/index.html") ? url + "/c/index.html" : url;
        }
        // The profile is saved before initPortal, so the reload sees the new URL.
        listener.profileRepository.saveProfile(profile);
        listener.mainActivity.initPortal();
    }

    private void showMacAddress() {
        // Formats the MAC address of the profile that is current when the dialog is shown.
        AppNavigator.showMessage(this.mainActivity, this.mainActivity.getString(R.string.mac_address_title), String.format(this.mainActivity.getString(R.string.mac_address_message), this.appState.currentProfile.getMacAddress()));
    }
}
