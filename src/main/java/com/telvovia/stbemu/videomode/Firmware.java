/*
 * Builds the emulated box for one profile. The constructor picks the profile's model from
 * StbModels. reload() derives the screen size from the profile's resolution, falling back to the
 * model's default. The user agent likewise prefers the profile's own value over the model's first
 * one. Button names become key events through the KEYS table, whose codes pack a key code with
 * modifier flags. The profile is kept by reference and the size is cached, so reload() must run
 * again after its resolution changes.
 */
package com.telvovia.stbemu.videomode;

import android.content.Context;

import com.telvovia.stbemu.bridge.api.js.FirmwareData;
import com.telvovia.stbemu.browser.BrowserApi;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.emulation.models.StbModels;
import com.telvovia.stbemu.stb.data.models.StbHelper;
import com.telvovia.stbemu.window.KeyCombination;
import com.telvovia.stbemu.window.WindowApi;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import timber.log.Timber;

/**
 * The emulated box of a profile: its model, firmware, user agent, screen and key events.
 */
public final class Firmware implements FirmwareData {
    /**
     * matches() needs the whole string to fit, so "1280x720p" is rejected.
     */
    private static final Pattern RESOLUTION = Pattern.compile("(\\d+)x(\\d+)");
    /** Key codes of the box's key events; +1000 means shift, +2000 means alt held. */
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("BTN_OK", 13);
        KEYS.put("BTN_UP", 38);
        KEYS.put("BTN_DOWN", 40);
        KEYS.put("BTN_LEFT", 37);
        KEYS.put("BTN_RIGHT", 39);
        KEYS.put("BTN_BACK", 8);
        KEYS.put("BTN_EXIT", 27);
        KEYS.put("BTN_MENU", 122);
        KEYS.put("BTN_INFO", 2089);
        KEYS.put("BTN_APP", 123);
        KEYS.put("BTN_SERVICE", 120);
        KEYS.put("BTN_SETUP", 120);
        KEYS.put("BTN_FRAME", 117);
        KEYS.put("BTN_ASPECT_RATIO", 117);
        KEYS.put("BTN_EPG", 119);
        KEYS.put("BTN_TV", 121);
        KEYS.put("BTN_FAV", 218);
        KEYS.put("BTN_REFRESH", 116);
        KEYS.put("BTN_MUTE", 2192);
        KEYS.put("BTN_VOLUME_UP", 107);
        KEYS.put("BTN_VOLUME_DOWN", 109);
        KEYS.put("BTN_CHANNEL_PLUS", 9);
        KEYS.put("BTN_CHANNEL_MINUS", 1009);
        KEYS.put("BTN_VIDEO_NEXT", 9);
        KEYS.put("BTN_VIDEO_PREVIOUS", 1009);
        KEYS.put("BTN_PG_UP", 33);
        KEYS.put("BTN_PG_DOWN", 34);
        KEYS.put("BTN_RED", 112);
        KEYS.put("BTN_GREEN", 113);
        KEYS.put("BTN_YELLOW", 114);
        KEYS.put("BTN_BLUE", 115);
        KEYS.put("BTN_VIDEO_PLAY_PAUSE", 2082);
        KEYS.put("BTN_VIDEO_STOP", 2083);
        KEYS.put("BTN_VIDEO_REWIND", 2066);
        KEYS.put("BTN_VIDEO_FORWARD", 2070);
        KEYS.put("USB_MOUNTED", 2080);
        KEYS.put("USB_UNMOUNTED", 2081);
    }

    private final Profile profile;
    private final StbHelper model;
    private int screenWidth;
    private int screenHeight;

    public Firmware(Profile profile) {
        this.profile = profile;
        // With no matching model the first known one is used; getHelpers() must not be empty. The
        // loop does not stop at a match, so with duplicate names the last one wins.
        StbHelper found = StbModels.getHelpers().get(0);
        for (StbHelper helper : StbModels.getHelpers()) {
            if (helper.getModel().equals(profile.stb_model)) {
                found = helper;
            }
        }
        model = found;
        reload();
    }

    /** Reads the screen size again from the profile's display resolution. */
    public void reload() {
        // String.valueOf turns a null resolution into "null", which fails like any text not wholly
        // of the form WxH. For example, "1280x720" gives 1280 by 720.
        Matcher size = RESOLUTION.matcher(String.valueOf(profile.display_resolution));
        if (!size.matches()) {
            // The default must itself fit WxH, or group() below throws IllegalStateException.
            size = RESOLUTION.matcher(model.getDefaultDisplayResolution());
            size.matches();
        }
        screenWidth = Integer.parseInt(size.group(1));
        screenHeight = Integer.parseInt(size.group(2));
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    public String getUserAgent() {
        // A null or empty profile value falls back to the model's first user agent, so that list
        // must not be empty.
        if (profile.user_agent != null && !profile.user_agent.isEmpty()) {
            return profile.user_agent;
        }
        return model.getUserAgents(profile.firmware).get(0).getValue();
    }

    /** The page's JavaScript objects by name; the caller may add to the map. */
    public Map<String, Class> getJsInterfaces() {
        // A new map on every call, so a caller's additions never reach other callers.
        Map<String, Class> interfaces = new HashMap<>();
        interfaces.put("stbWindowMgr", BrowserApi.class);
        interfaces.put("stbWebWindow", BrowserApi.class);
        interfaces.put("stbScreen", WindowApi.class);
        return interfaces;
    }

    /** The key event of a button name, or null for a name the box does not know. */
    public String createKeyEvent(String action) {
        Integer code = KEYS.get(action);
        if (code == null) {
            Timber.w("Unknown key %s", action);
            return null;
        }
        // The code is split by the table's convention: code % 1000 is the key code, code >= 2000
        // sets the alt flag and code % 2000 >= 1000 sets the shift flag. For example, 1009 gives 9
        // with shift, 2089 gives 89 with alt, and 2192 gives 192 with alt only.
        return new KeyCombination(code % 1000, 0, code >= 2000, false, code % 2000 >= 1000).toString();
    }

    /** An internal portal's files are read through the file system manager below. */
    public boolean isArchive() {
        return profile.is_internal_portal;
    }

    public Firmware getArchive(Context context) {
        // The box serves as its own archive; the context is not used.
        return this;
    }

    public FileSystemManager getFileSystemManager() throws FileSystemException {
        // The library's shared default manager, not one per profile.
        return VFS.getManager();
    }
}
