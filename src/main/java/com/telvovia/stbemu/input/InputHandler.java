/*
 * Translates Android key events into either actions for a set-top-box portal running in a web view
 * or native app actions. updateKeyLists reads stored key mappings into per-remote-control maps for
 * key down, key up and long press. A "-predefined-" remote serves as the fallback for any device,
 * and the static keyNames table covers well-known keys. The onKey callbacks all go through
 * processKeyEvent, which finds an action with findAction, runs special APP_ACTION_ values natively
 * and sends everything else to the web view as a script built by the firmware object. The static
 * helpers seed and upgrade the stored mappings, and the in-memory maps only reflect them after
 * updateKeyLists runs again.
 */
package com.telvovia.stbemu.input;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SubMenu;

import io.reactivex.Flowable;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.database.DBRemoteControlDao;
import com.telvovia.stbemu.database.DaoMaster;
import com.telvovia.stbemu.database.KeyMapping;
import com.telvovia.stbemu.database.RemoteControl;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.gui.MenuItemClickListener;
import com.telvovia.stbemu.player.control.MediaPlayerWrapper;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.web.DeviceUtils;
import com.telvovia.stbemu.web.BrowserView;
import com.telvovia.stbemu.window.KeyCombination;
import com.garveria.stb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import timber.log.Timber;

/**
 * Acts both as the activity's key input handler and as the portal's remote control, so key names
 * coming from the portal and hardware key events end in the same sendAction path.
 */
public class InputHandler implements KeyInputHandler, com.telvovia.stbemu.portal.api.RemoteControl {

    /**
     * Built-in mapping from Android key codes to portal key names; several codes share one name
     * (F1 and PROG_RED both give BTN_RED). Keys listed here always count as mapped in
     * hasKeyMapping and are the fallback in processKeyEvent when no stored mapping exists.
     */
    private static HashMap<Integer, String> keyNames = new HashMap<>();

    static {
        keyNames.put(KeyEvent.KEYCODE_CHANNEL_UP, "BTN_CHANNEL_PLUS");
        keyNames.put(KeyEvent.KEYCODE_CHANNEL_DOWN, "BTN_CHANNEL_MINUS");
        keyNames.put(KeyEvent.KEYCODE_PAGE_UP, "BTN_PG_UP");
        keyNames.put(KeyEvent.KEYCODE_PAGE_DOWN, "BTN_PG_DOWN");

        keyNames.put(KeyEvent.KEYCODE_HOME, "BTN_BACK");
        keyNames.put(KeyEvent.KEYCODE_ESCAPE, "BTN_EXIT");
        keyNames.put(KeyEvent.KEYCODE_BACK, "BTN_EXIT");
        keyNames.put(KeyEvent.KEYCODE_MENU, "APP_ACTION_MENU");

        keyNames.put(KeyEvent.KEYCODE_VOLUME_UP, "BTN_VOLUME_UP");
        keyNames.put(KeyEvent.KEYCODE_VOLUME_DOWN, "BTN_VOLUME_DOWN");

        keyNames.put(KeyEvent.KEYCODE_MEDIA_PLAY, "BTN_VIDEO_PLAY_PAUSE");
        keyNames.put(KeyEvent.KEYCODE_SPACE, "BTN_VIDEO_PLAY_PAUSE");
        keyNames.put(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "BTN_VIDEO_PLAY_PAUSE");
        keyNames.put(KeyEvent.KEYCODE_MEDIA_STOP, "BTN_VIDEO_STOP");
        keyNames.put(KeyEvent.KEYCODE_MEDIA_REWIND, "BTN_VIDEO_REWIND");
        keyNames.put(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, "BTN_VIDEO_FORWARD");
        keyNames.put(KeyEvent.KEYCODE_MEDIA_NEXT, "BTN_VIDEO_NEXT");
        keyNames.put(KeyEvent.KEYCODE_MEDIA_PREVIOUS, "BTN_VIDEO_PREVIOUS");
        // Direction buttons
        keyNames.put(KeyEvent.KEYCODE_DPAD_UP, "BTN_UP");
        keyNames.put(KeyEvent.KEYCODE_DPAD_DOWN, "BTN_DOWN");
        keyNames.put(KeyEvent.KEYCODE_DPAD_LEFT, "BTN_LEFT");
        keyNames.put(KeyEvent.KEYCODE_DPAD_RIGHT, "BTN_RIGHT");
        keyNames.put(KeyEvent.KEYCODE_ENTER, "BTN_OK");
        keyNames.put(KeyEvent.KEYCODE_DPAD_CENTER, "BTN_OK");

        keyNames.put(KeyEvent.KEYCODE_PROG_RED, "BTN_RED");
        keyNames.put(KeyEvent.KEYCODE_F1, "BTN_RED");
        keyNames.put(KeyEvent.KEYCODE_PROG_GREEN, "BTN_GREEN");
        keyNames.put(KeyEvent.KEYCODE_F2, "BTN_GREEN");
        keyNames.put(KeyEvent.KEYCODE_PROG_YELLOW, "BTN_YELLOW");
        keyNames.put(KeyEvent.KEYCODE_F3, "BTN_YELLOW");
        keyNames.put(KeyEvent.KEYCODE_PROG_BLUE, "BTN_BLUE");
        keyNames.put(KeyEvent.KEYCODE_F4, "BTN_BLUE");

        keyNames.put(KeyEvent.KEYCODE_MUTE, "BTN_MUTE");
        keyNames.put(KeyEvent.KEYCODE_F5, "BTN_REFRESH");
        keyNames.put(KeyEvent.KEYCODE_F6, "BTN_VIDEO_REWIND");
        keyNames.put(KeyEvent.KEYCODE_F7, "BTN_VIDEO_FORWARD");

        keyNames.put(KeyEvent.KEYCODE_F8, "BTN_EPG");
        keyNames.put(KeyEvent.KEYCODE_F9, "BTN_TV");
        keyNames.put(KeyEvent.KEYCODE_F12, "BTN_APP");

        keyNames.put(KeyEvent.KEYCODE_CTRL_RIGHT, "BTN_INFO");
        keyNames.put(KeyEvent.KEYCODE_CTRL_LEFT, "BTN_INFO");
        keyNames.put(KeyEvent.KEYCODE_INFO, "BTN_INFO");

        keyNames.put(KeyEvent.KEYCODE_SETTINGS, "APP_ACTION_OPEN_SETTINGS");
    }

    /**
     * Per-device key maps keyed by remote control name, compared against InputDevice.getName();
     * the "-predefined-" entry applies to every device. updateKeyLists rebuilds this map from
     * scratch.
     */
    private HashMap<String, DeviceKeyMaps> deviceKeyMaps = new HashMap<>();

    private BrowserView webViewController;

    /**
     * Both fields are set by Injector.component.inject(this) in the constructor, so they are only
     * usable once construction has finished.
     */
    protected DeviceManager deviceManager;
    protected DatabaseManager database;

    /**
     * The web view is kept both for running scripts and for its context, which processKeyEvent
     * casts to MainActivity.
     */
    public InputHandler(BrowserView webView) {
        webViewController = webView;

        Injector.component.inject(this);
    }

    @Override
    public final boolean hasKeyMapping(int keyCode, KeyEvent event) {
        boolean isEventInList = false;

        // An event without an InputDevice uses an empty name, which matches no remote unless one
        // is stored under that name.
        String name = event.getDevice() != null ? event.getDevice().getName() : "";

        if (!keyNames.containsKey(keyCode)) {
            String[] deviceList = new String[]{name, "-predefined-"};

            // The sending device is checked before "-predefined-", and the first map that matches
            // ends the search.
            for (String deviceName : deviceList) {
                DeviceKeyMaps deviceKeyMap = deviceKeyMaps.get(deviceName);

                if (deviceKeyMap == null) {
                    continue;
                }

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        isEventInList = (deviceKeyMap.longPressKeyMap.containsKey(keyCode)
                                || deviceKeyMap.downKeyMap.containsKey(keyCode));
                        break;
                    case KeyEvent.ACTION_UP:
                        isEventInList = deviceKeyMap.upKeyMap.containsKey(keyCode);
                        break;
                }

                Timber.d("Found: %s", isEventInList);

                if (isEventInList) {
                    return true;
                }
            }
        } else {
            isEventInList = true;
        }

        return isEventInList;
    }

    @Override
    public final void updateKeyLists() {
        Timber.d("updateKeyLists");

        Optional<QueryBuilder<RemoteControl>> remoteQuery = database.getQueryBuilder(RemoteControl.class);
        List<RemoteControl> activeRemoteControls = remoteQuery.isPresent()
                ? remoteQuery.get().build().list()
                : new ArrayList<>();

        // Clearing first drops remotes that no longer exist in the database; remotes that share a
        // name also share one entry, the last one put.
        deviceKeyMaps.clear();

        com.annimon.stream.Stream.of(activeRemoteControls)
                .forEach(remoteControl -> deviceKeyMaps.put(remoteControl.name, new DeviceKeyMaps()));

        // If no KeyMapping query builder is available, the remotes exist but with empty maps.
        database.getQueryBuilder(KeyMapping.class).ifPresent(queryBuilder -> {
            Flowable<KeyMapping> mappings = Flowable.fromIterable(queryBuilder.build().list())
                    .onBackpressureBuffer()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation());

            // Log every mapping as it passes, then sort it into the device key maps
            mappings
                    .doOnNext(mapping -> Timber.d("key: " + mapping.key + " (" + mapping.action
                            + ") added to remote control list"))
                    .subscribe(mapping -> {
                        // A mapping whose remoteControlId matches no loaded remote is dropped, and
                        // the break stops at the first remote that matches.
                        for (RemoteControl remote : activeRemoteControls) {
                            if (remote.id.equals(mapping.remoteControlId)) {
                                DeviceKeyMaps deviceKeyMaps = this.deviceKeyMaps.get(remote.name);
                                int keyCode = mapping.key;
                                String action = mapping.action;

                                // Short and long-press actions on one key can arrive in either
                                // order, and both orders end the same way: the short action moves
                                // to the up map and down is set to "-ignore-", so a press waits to
                                // see whether it becomes a long press. Example: BACK with BTN_EXIT
                                // short and APP_ACTION_APP_EXIT long gives down "-ignore-", up
                                // BTN_EXIT and long press APP_ACTION_APP_EXIT.
                                if (!mapping.is_long_press) {
                                    if (deviceKeyMaps.longPressKeyMap.containsKey(keyCode)) {
                                        deviceKeyMaps.upKeyMap.put(keyCode, action);
                                        deviceKeyMaps.downKeyMap.put(keyCode, "-ignore-");
                                    } else {
                                        deviceKeyMaps.downKeyMap.put(keyCode, action);
                                    }
                                } else {
                                    // A key with only a long-press action still gets "-ignore-" on
                                    // down and has no up entry, so only onKeyLongPress produces an
                                    // action for it.
                                    deviceKeyMaps.longPressKeyMap.put(keyCode, action);

                                    if (deviceKeyMaps.downKeyMap.containsKey(keyCode)) {
                                        Timber.d("Moving key " + keyCode + "(" + deviceKeyMaps.downKeyMap.get(keyCode) + ") to onKeyUpList");
                                        deviceKeyMaps.upKeyMap.put(keyCode, deviceKeyMaps.downKeyMap.get(keyCode));
                                        deviceKeyMaps.downKeyMap.put(keyCode, "-ignore-");
                                    } else {
                                        deviceKeyMaps.downKeyMap.put(keyCode, "-ignore-");
                                    }
                                }

                                Timber.d("    -> " + remote.name + ", long press: " + mapping.is_long_press);
                                break;
                            }
                        }
                    });
        });
    }

    @Override
    public final void sendKey(int eventCode) {
        sendAction(keyNames.get(eventCode));
    }

    @Override
    public final void sendKey(String key) {
        sendAction(key);
    }

    /**
     * The firmware object turns a portal key name into a script string, which sendAction then runs
     * in the web view.
     */
    private String getKeyEvent(String action) {
        return webViewController.getFirmwareObject().createKeyEvent(action);
    }

    private void sendAction(String action) {
        webViewController.runScript(getKeyEvent(action));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return processKeyEvent(keyCode, event, 0);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return processKeyEvent(keyCode, event, 1);
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return processKeyEvent(keyCode, event, 2);
    }

    /**
     * Looks in the named device's map of the given type first, then falls back to "-predefined-";
     * a null or unknown deviceName goes straight to the fallback. If "-predefined-" is missing,
     * the get returns null and the resulting exception is swallowed, leaving null. Any
     * operationType outside 0 to 2 also yields null. Example: an up event for BACK from "sun7i-ir"
     * returns that device's BTN_EXIT entry.
     */
    private String findAction(int origKeyCode, String deviceName, int operationType) {
        String action = null;

        if (deviceName != null && deviceKeyMaps.containsKey(deviceName)) {
            switch (operationType) {
                case 0: action = deviceKeyMaps.get(deviceName).downKeyMap.get(origKeyCode); break;
                case 1: action = deviceKeyMaps.get(deviceName).upKeyMap.get(origKeyCode); break;
                case 2: action = deviceKeyMaps.get(deviceName).longPressKeyMap.get(origKeyCode); break;
            }
        }

        if (action == null) {
            try {
                switch (operationType) {
                    case 0: action = deviceKeyMaps.get("-predefined-").downKeyMap.get(origKeyCode); break;
                    case 1: action = deviceKeyMaps.get("-predefined-").upKeyMap.get(origKeyCode); break;
                    case 2: action = deviceKeyMaps.get("-predefined-").longPressKeyMap.get(origKeyCode); break;
                }
            } catch (Exception ignored) {}
        }

        return action;
    }

    /**
     * Decides an event's fate in stages. A MENU key is handled before any lookup. A mapped action
     * is then ignored, run natively or sent to the web view, and an unmapped key falls back to
     * keyNames or to the typed character. It returns false only when no action is found and event
     * is null; every other path reports the event as consumed.
     */
    private boolean processKeyEvent(int keyCode, KeyEvent event, int type) {
        Timber.d("processKeyEvent(%d, %s, %d)", keyCode, event, type);

        boolean isEventProcessed = false;

        // Without a key code, take it from the event
        if (keyCode == 0 && event != null) {
            // A key with no Android key code falls back to its raw scan code, so it can still be
            // looked up in the stored maps by that number.
            keyCode = event.getKeyCode() > 0 ? event.getKeyCode() : event.getScanCode();
        }

        boolean skipEventProcessing = false;

        // MENU down is swallowed and MENU up hides the controls regardless of the stored maps; a
        // long press of MENU goes through the normal lookup.
        switch (type) {
            case 0: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        Timber.d("Ignoring menu onKeyDown");
                        skipEventProcessing = true;
                        break;
                }
                break;
            }

            case 1: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        ((MainActivity) this.webViewController.getContext()).hideControls();

                        // return true always for menu id
                        skipEventProcessing = true;
                        break;
                }
                break;
            }
        }

        if (skipEventProcessing) {
            Timber.d("Special event: not processing");
            isEventProcessed = true;
        } else {
            String deviceName = null;

            if (event != null && event.getDevice() != null) {
                deviceName = event.getDevice().getName();
            }

            Timber.d("Device name: %s", deviceName);

            // firstly trying to find mapping in device specific keymaps
            String action = findAction(keyCode, deviceName, type);

            // updateKeyLists puts "-ignore-" on down for keys that also have a long-press action;
            // consuming the event here keeps the short action from firing before the up event.
            if ("-ignore-".equals(action)) {
                Timber.d("Action %s is in ignore list", action);
                isEventProcessed = true;
            } else {
                boolean processedInternally = false;

                // special actions
                if (action != null) {
                    // The media player is fetched for every non-null action, including those that
                    // don't use it.
                    MediaPlayerWrapper mediaPlayerController = deviceManager.getMediaPlayer();

                    // Only the actions listed here are handled natively. Any other string,
                    // including an unknown APP_ACTION_ name, reaches default, leaves
                    // processedInternally false and is then sent to the web view as a portal key
                    // name.
                    switch (action) {
                        case "APP_ACTION_OPEN_KEYBOARD":
                            DeviceUtils.getInstance().showKeyboard();
                            processedInternally = true;
                            break;
                        case "APP_ACTION_NEXT_AUDIO_LANG":
                            mediaPlayerController.switchAudioTrack(1);
                            processedInternally = true;
                            break;
                        case "APP_ACTION_PREV_AUDIO_LANG":
                            mediaPlayerController.switchAudioTrack(-1);
                            processedInternally = true;
                            break;
                        case "APP_ACTION_NEXT_SUBTITLE":
                            mediaPlayerController.switchSubtitle(1);
                            processedInternally = true;
                            break;
                        case "APP_ACTION_PREV_SUBTITLE":
                            mediaPlayerController.switchSubtitle(-1);
                            processedInternally = true;
                            break;
                        case "APP_ACTION_APP_EXIT":
                            AppNavigator.exitApp(this.webViewController.getContext());
                            processedInternally = true;
                            break;
                        // SubMenu.getItem() returns the item that represents the submenu itself,
                        // so this opens the aspect-ratio list on the toolbar menu rather than
                        // choosing an entry from it.
                        case "APP_ACTION_SELECT_ASPECT_RATIO": {
                            MenuItemClickListener playerToolbar = ((MainActivity) this.webViewController.getContext())
                                    .screenButtonsFragment.getMenuClickListener();
                            SubMenu aspectRatioList = playerToolbar.menu.findItem(R.id.btn_stb_aspect_ratio).getSubMenu();
                            playerToolbar.menu.performIdentifierAction(
                                    aspectRatioList.getItem().getItemId(),
                                    0);
                            processedInternally = true;
                            break;
                        }

                        // Same pattern as the aspect-ratio case: opens the profile submenu through
                        // its own item id.
                        case "APP_ACTION_SELECT_PROFILE": {
                            MenuItemClickListener playerToolbar = ((MainActivity) this.webViewController.getContext())
                                    .screenButtonsFragment.getMenuClickListener();
                            SubMenu profileList = playerToolbar.menu.findItem(R.id.menu_select_profile).getSubMenu();
                            playerToolbar.menu.performIdentifierAction(profileList.getItem().getItemId(), 0);
                            processedInternally = true;
                            break;
                        }

                        case "APP_ACTION_MENU": {
                            ((MainActivity) this.webViewController.getContext()).hideControls();
                            processedInternally = true;
                            break;
                        }

                        case "APP_ACTION_OPEN_SETTINGS": {
                            AppNavigator.openSettings(this.webViewController.getContext());
                            processedInternally = true;
                            break;
                        }

                        default:
                            Timber.d(
                                    "App action %s not found in %s",
                                    action,
                                    InputHandler.class);
                            break;
                    }
                }

                // Native handling takes priority; otherwise a non-null action is sent as a portal
                // key, and only a missing action falls through to the raw event handling.
                if (processedInternally) {
                    isEventProcessed = true;
                } else if (action != null) {
                    Timber.d("Send action %s to WebView #%d", action, webViewController.getWebViewId());
                    sendAction(action);
                    isEventProcessed = true;
                } else if (event != null) {
                    Timber.d(
                            "KEY EVENT: %d, %d, %d,%s, %d, %s, %d",
                            event.getDeviceId(),
                            event.getKeyCode(),
                            event.getMetaState(),
                            event.getCharacters(),
                            event.getAction(),
                            event.getNumber(),
                            event.getScanCode());

                    // Simply don't handle unhandled onKeyUp's, no need to process them as keyevents
                    if (type == 1) {
                        isEventProcessed = true;
                    } else {
                        // this is physical keyboard event or non-keymapped event from other device
                        if (keyNames.containsKey(keyCode)) {
                            // event from device but action is not defined
                            action = getKeyEvent(keyNames.get(keyCode));
                        } else {
                            // key pressed on physical keyboard
                            int ch = KeyCharacterMap.load(event.getDeviceId()).get(event.getKeyCode(), event.getMetaState());

                            Timber.d("key value -> %d", ch);

                            // KeyCharacterMap.get returns 0 when the key produces no character, so
                            // an unmapped key with no character sends nothing. It uses the event's
                            // own key code and meta state, not the scan-code fallback. Example:
                            // Shift plus A gives 65, with isShiftPressed true.
                            if (ch > 0) {
                                action = new KeyCombination(
                                        ch,
                                        ch,
                                        event.isAltPressed(),
                                        event.isCtrlPressed(),
                                        event.isShiftPressed()).toString();
                            }
                        }

                        Timber.d("ACTION: %s", action);

                        // Only strings wrapped in braces are run as scripts, whether they come
                        // from the keyNames script or the KeyCombination string; anything else is
                        // only logged. Script exceptions are logged, and the event still counts as
                        // consumed.
                        if (action != null && action.startsWith("{") && action.endsWith("}")) {
                            try {
                                webViewController.runScript(action);
                            } catch (Exception e) {
                                Timber.e(String.valueOf(e));
                            }
                        } else {
                            Timber.d("incorrect action!");
                        }

                        // all keyboard events are processed
                        isEventProcessed = true;
                    }
                }
            }
        }

        return isEventProcessed;
    }

    /**
     * Holds three maps per remote, each from key code to action name or "-ignore-": down and up
     * for short presses and longPress for held keys. updateKeyLists fills them, and findAction and
     * hasKeyMapping read them.
     */
    private static final class DeviceKeyMaps {
        HashMap<Integer, String> upKeyMap = new HashMap<>();
        HashMap<Integer, String> downKeyMap = new HashMap<>();
        HashMap<Integer, String> longPressKeyMap = new HashMap<>();
    }

    /*
     * Key mapping upgrade procedure
     */
    public static void upgradeKeymap(DatabaseManager mvasDatabase, int from) {
        // Steps through every version from the stored one up to DaoMaster.SCHEMA_VERSION and adds
        // the entries for each version that has a case; only 1007120 has one. Example: going from
        // 1007119 to 1007121 visits 1007119, 1007120 and 1007121 and inserts the six 1007120
        // entries once. When from already equals the schema version, nothing is inserted.
        int version = DaoMaster.SCHEMA_VERSION;

        Timber.d("InputHandler::upgrade(%d -> %d)", from, version);

        KeyEntryBatch batch = new KeyEntryBatch();

        RemoteControl predefinedRemote = mvasDatabase.findOne(
                RemoteControl.class,
                DBRemoteControlDao.Properties.Name.eq("-predefined-"));

        // Every new entry is attached to "-predefined-", so without that remote only an error is
        // logged and nothing changes.
        if (predefinedRemote != null) {
            // Version-specific upgrades
            if (from < version) {
                Timber.i("   -->> from %d to %d", from, version);

                while (from <= version) {
                    switch (from) {
                        case 1007120:
                            // Menu aliases for OK
                            batch.add(new KeyMapping(
                                    null, KeyEvent.KEYCODE_ENTER, "APP_ACTION_MENU", true, true, predefinedRemote.id));
                            batch.add(new KeyMapping(
                                    null, KeyEvent.KEYCODE_DPAD_CENTER, "APP_ACTION_MENU", true, true, predefinedRemote.id));

                            // ENTER and DPAD_CENTER each get both APP_ACTION_MENU and BTN_OK,
                            // entries that differ only in the fourth argument; updateKeyLists
                            // splits such pairs by their long-press flag into a held action and a
                            // released action.
                            batch.add(new KeyMapping(
                                    null, KeyEvent.KEYCODE_ENTER, "BTN_OK", false, true, predefinedRemote.id));
                            batch.add(new KeyMapping(
                                    null, KeyEvent.KEYCODE_DPAD_CENTER, "BTN_OK", false, true, predefinedRemote.id));

                            // Set play/pause buttons: MEDIA_PLAY_PAUSE
                            batch.add(new KeyMapping(
                                    null, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "BTN_VIDEO_PLAY_PAUSE", false, true, predefinedRemote.id));
                            batch.add(new KeyMapping(
                                    null, KeyEvent.KEYCODE_MEDIA_PLAY, "BTN_VIDEO_PLAY_PAUSE", false, true, predefinedRemote.id));

                            // Each collected entry becomes its own database row attached to the
                            // predefined remote.
                            com.annimon.stream.Stream.of(batch.entries).forEach(mvasDatabase::insert);
                            break;
                    }

                    ++from;
                }
            }
        } else {
            Timber.e("Default remote control DB entry not found! Is app initialized correctly?");
        }
    }

    /*
     * Functions for init/reset of keymap
     */
    public static void initDefaultKeymap(DatabaseManager mvasDatabase) {
        // Replaces every stored remote and key mapping with the defaults inside one callInTx, so
        // the deletes and inserts happen as a single transaction. Any exception is logged as a
        // warning and not rethrown, so the caller gets no failure signal. updateKeyLists has to
        // run afterwards for the new mappings to take effect.
        Timber.d("Initializing default keymap values...");

        KeyEntryBatch batch = new KeyEntryBatch();

        try {
            mvasDatabase.getSession().callInTx(() -> {
                // Cleanup old stuff
                mvasDatabase.deleteAll(KeyMapping.class);
                mvasDatabase.deleteAll(RemoteControl.class);

                // Each remote is inserted before its id is read for the KeyMapping rows that
                // reference it; the mappings themselves are only written at the end.
                RemoteControl predefinedRemote = new RemoteControl();
                predefinedRemote.name = "-predefined-";
                mvasDatabase.insert(predefinedRemote);

                RemoteControl amlKeypad = new RemoteControl();
                amlKeypad.name = "aml_keypad";
                mvasDatabase.insert(amlKeypad);

                batch.add(new KeyMapping(
                        null,
                        KeyEvent.KEYCODE_F7,
                        "APP_ACTION_OPEN_SETTINGS",
                        false,
                        true,
                        amlKeypad.id));

                batch.add(new KeyMapping(
                        null,
                        83,
                        "BTN_INFO",
                        false,
                        true,
                        amlKeypad.id));

                // Variant-specific keymaps
                String firmware = "vendor_one";
                if (firmware.equals("vendor_two")) {
                    batch.add(new KeyMapping(
                            null,
                            77,
                            "APP_ACTION_NEXT_SUBTITLE",
                            false,
                            true,
                            predefinedRemote.id));

                    // Audio tracks switch
                    batch.add(new KeyMapping(
                            null,
                            KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK,
                            "APP_ACTION_NEXT_AUDIO_LANG",
                            false,
                            true,
                            predefinedRemote.id));

                    batch.add(new KeyMapping(
                            null,
                            206,
                            "BTN_ASPECT_RATIO",
                            false,
                            true,
                            predefinedRemote.id));

                    // Channels +/-
                    batch.add(new KeyMapping(
                            null,
                            KeyEvent.KEYCODE_MEDIA_NEXT,
                            "BTN_CHANNEL_PLUS",
                            false,
                            true,
                            predefinedRemote.id));
                    batch.add(new KeyMapping(
                            null,
                            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                            "BTN_CHANNEL_MINUS",
                            false,
                            true,
                            predefinedRemote.id));

                    // Color buttons
                    batch.add(new KeyMapping(null, 65, "BTN_RED", false, true, predefinedRemote.id));
                    batch.add(new KeyMapping(null, 210, "BTN_GREEN", false, true, predefinedRemote.id));
                    batch.add(new KeyMapping(null, 64, "BTN_BLUE", false, true, predefinedRemote.id));

                    batch.add(new KeyMapping(null, KeyEvent.KEYCODE_VOLUME_MUTE, "BTN_MUTE", false, true, predefinedRemote.id));

                    batch.add(new KeyMapping(null, 84, "BTN_EPG", false, true, predefinedRemote.id));
                } else if (firmware.equals("vendor_three")) {
                    batch.add(new KeyMapping(
                            null,
                            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                            "BTN_PG_UP",
                            false,
                            true,
                            predefinedRemote.id));
                    batch.add(new KeyMapping(
                            null,
                            KeyEvent.KEYCODE_MEDIA_NEXT,
                            "BTN_PG_DOWN",
                            false,
                            true,
                            predefinedRemote.id));

                    // Color buttons
                    batch.add(new KeyMapping(null, 67, "BTN_GREEN", false, true, predefinedRemote.id));
                    batch.add(new KeyMapping(null, 84, "BTN_BLUE", false, true, predefinedRemote.id));

                    batch.add(new KeyMapping(null, 77, "BTN_YELLOW", false, true, predefinedRemote.id));
                } else {
                    // BACK gets two actions on "-predefined-" and the same pair again on sun7i-ir;
                    // for events from that device, findAction finds the device's entries first.
                    batch.add(new KeyMapping(
                            null,
                            KeyEvent.KEYCODE_BACK,
                            "BTN_EXIT", false, true, predefinedRemote.id));
                    batch.add(new KeyMapping(
                            null,
                            KeyEvent.KEYCODE_BACK,
                            "APP_ACTION_APP_EXIT",
                            true,
                            true,
                            predefinedRemote.id));

                    // Remote names such as "sun7i-ir", "MemsArt MA164 rf Controller" and "xiaocong
                    // keymouse" only take effect if they equal the input device's reported name
                    // exactly, since lookups compare against InputDevice.getName().
                    RemoteControl sun7iIR = new RemoteControl();
                    sun7iIR.name = "sun7i-ir";
                    mvasDatabase.insert(sun7iIR);

                    batch.add(new KeyMapping(null, KeyEvent.KEYCODE_BACK, "BTN_EXIT", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, KeyEvent.KEYCODE_BACK, "APP_ACTION_APP_EXIT", true, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 31, "BTN_VIDEO_PLAY_PAUSE", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, KeyEvent.KEYCODE_S, "BTN_VIDEO_STOP", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 63, "BTN_VIDEO_FORWARD", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 77, "APP_ACTION_APP_EXIT", true, true, sun7iIR.id));

                    batch.add(new KeyMapping(null, 85, "BTN_EPG", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 90, "BTN_MENU", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 129, "BTN_TV", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 161, "BTN_APP", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 162, "BTN_VIDEO_NEXT", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 163, "BTN_VIDEO_PREVIOUS", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 164, "BTN_FAV", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 165, "BTN_EXIT", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 178, "BTN_SETUP", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 179, "BTN_INFO", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 180, "BTN_FRAME", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 193, "BTN_ASPECT_RATIO", false, true, sun7iIR.id));

                    batch.add(new KeyMapping(null, 195, "BTN_EXIT", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 196, "BTN_VIDEO_REWIND", false, true, sun7iIR.id));

                    batch.add(new KeyMapping(null, 209, "BTN_RED", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 210, "BTN_GREEN", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 211, "BTN_YELLOW", false, true, sun7iIR.id));
                    batch.add(new KeyMapping(null, 212, "BTN_BLUE", false, true, sun7iIR.id));

                    // Memsart MA164 rf Controller
                    RemoteControl memsArt = new RemoteControl();
                    memsArt.name = "MemsArt MA164 rf Controller";
                    mvasDatabase.insert(memsArt);

                    batch.add(new KeyMapping(null, 384, "BTN_RED", false, true, memsArt.id));
                    batch.add(new KeyMapping(null, 378, "BTN_GREEN", false, true, memsArt.id));
                    batch.add(new KeyMapping(null, 381, "BTN_YELLOW", false, true, memsArt.id));
                    batch.add(new KeyMapping(null, 173, "BTN_BLUE", false, true, memsArt.id));

                    batch.add(new KeyMapping(null, KeyEvent.KEYCODE_MENU, "BTN_MENU", false, true, memsArt.id));
                    batch.add(new KeyMapping(null, 134, "BTN_MENU", false, true, memsArt.id));
                    batch.add(new KeyMapping(null, KeyEvent.KEYCODE_INFO, "BTN_INFO", false, true, memsArt.id));

                    // Xiaocong
                    RemoteControl xiaocong = new RemoteControl();
                    xiaocong.name="xiaocong keymouse";
                    mvasDatabase.insert(xiaocong);
                    batch.add(new KeyMapping(null, 351, "APP_ACTION_OPEN_SETTINGS", false, true, xiaocong.id));
                }

                // All collected mappings are written last, after every remote they reference has
                // been inserted.
                com.annimon.stream.Stream.of(batch.entries).forEach(mvasDatabase::insert);

                return true;
            });
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    /**
     * Collects KeyMapping rows before they are inserted. Arrays.asList returns a fixed-size list,
     * so copying it into an ArrayList is what lets add() grow the batch.
     */
    static final class KeyEntryBatch {
        List<KeyMapping> entries;

        KeyEntryBatch(KeyMapping... keyMappings) {
            entries = new ArrayList<>(Arrays.asList(keyMappings));
        }

        final void add(KeyMapping keyMapping) {
            entries.add(keyMapping);
        }
    }
}
