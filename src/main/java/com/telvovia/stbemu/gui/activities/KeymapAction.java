package com.telvovia.stbemu.gui.activities;

/**
 * An action a key can be mapped to: its name as stored in the key mapping and its shown title.
 */
public class KeymapAction {
    public final String action;
    public final String title;
    public int iconResId;

    /**
     * The title is made from the action name, e.g. "BTN_VOLUME_UP" gives "Volume up".
     */
    public KeymapAction(String action) {
        this(action, makeTitle(action));
    }

    public KeymapAction(String action, String title) {
        this.action = action;
        this.title = title;
    }

    private static String makeTitle(String action) {
        // Only a leading BTN_ or APP_ACTION_ is removed, e.g. "APP_ACTION_NEXT_SUBTITLE" gives
        // "next subtitle".
        String name = action.replaceFirst("^(BTN_|APP_ACTION_)", "").replace('_', ' ').toLowerCase();
        // An action made only of the prefix gives an empty title instead of failing on charAt(0).
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
