/*
 * Defines the table "APP_SETTINGS" for AppSettings, one Property per column. EntityDao reads and
 * binds each column through the public AppSettings field that the Property names. The Property's
 * ordinal is both its column position and its index in the entity's field array. A column added
 * here needs a public AppSettings field of the same name and the next free ordinal.
 */
package com.telvovia.stbemu.database;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppSettingsDao extends EntityDao<AppSettings> {
    public static final String TABLENAME = "APP_SETTINGS";

    /**
     * Ordinals must run from 0 upward with no gaps. EntityDao stores each field at fields[ordinal]
     * and reads column offset + i into fields[i], so a gap leaves an empty slot. Column names come
     * from EntityDao.column: "app_language" stays "APP_LANGUAGE", and "id" becomes "_id".
     */
    public static class Properties {
        public static final Property Id = column(0, Long.class, "id");
        public static final Property AppLanguage = column(1, String.class, "app_language");
        public static final Property HideNavigationBar = column(2, Boolean.class, "hide_navigation_bar");
        public static final Property ScreenOrientation = column(3, String.class, "screen_orientation");
        public static final Property AlwaysShowOverlayButtons = column(4, boolean.class, "always_show_overlay_buttons");
        public static final Property ActivityHardwareAcceleration = column(5, Integer.class, "activity_hardware_acceleration");
        /**
         * The only camelCase name in this table: the regex in EntityDao.column turns "firstStart"
         * into "first_Start", stored as column FIRST_START.
         */
        public static final Property FirstStart = column(6, boolean.class, "firstStart");
        public static final Property PauseMediaInBackground = column(7, boolean.class, "pause_media_in_background");
        public static final Property ProfileId = column(8, Long.class, "profile_id");
        public static final Property PipModeOnPause = column(9, boolean.class, "pip_mode_on_pause");
        public static final Property VideoAspectRatio = column(10, Integer.class, "video_aspect_ratio");
        public static final Property KeyboardType = column(11, int.class, "keyboard_type");
        public static final Property KeyboardShowFocus = column(12, boolean.class, "keyboard_show_focus");
        public static final Property SoftKeyboardIm = column(13, int.class, "soft_keyboard_im");
        public static final Property BrowserScalingMethod = column(14, int.class, "browser_scaling_method");
        public static final Property RcEnabled = column(15, boolean.class, "rc_enabled");
        public static final Property RcDeviceName = column(16, String.class, "rc_device_name");
        public static final Property RcPassword = column(17, String.class, "rc_password");
        public static final Property SettingsPasswordProtection = column(18, boolean.class, "settings_password_protection");
        public static final Property SettingsPassword = column(19, String.class, "settings_password");
    }

    /**
     * Reflection runs here: each Property name is looked up as a public AppSettings field, and a
     * missing one throws DaoException.
     */
    public AppSettingsDao(DaoConfig config, DaoSession session) {
        super(config, session, AppSettings.class);
    }
}
