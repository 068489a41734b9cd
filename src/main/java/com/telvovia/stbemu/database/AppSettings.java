package com.telvovia.stbemu.database;

import com.google.gson.annotations.Expose;

/**
 * The common settings: the single row with id 1. Field names are the keys of the default
 * preferences, which DatabaseManager keeps in step with this row. Backups carry the @Expose fields.
 */
public class AppSettings {
    /**
     * Stored in column _id. EntityDao treats this field as the key, so a null id means the row was
     * never inserted.
     */
    @Expose public Long id;
    @Expose public String app_language = "default";
    /**
     * Wrapper fields such as this one become null when their column is NULL. Primitive fields keep
     * the initializer shown here instead.
     */
    @Expose public Boolean hide_navigation_bar = false;
    @Expose public String screen_orientation = "landscape";
    @Expose public boolean always_show_overlay_buttons;
    @Expose public Integer activity_hardware_acceleration = 0;
    @Expose public boolean firstStart = true;
    @Expose public boolean pause_media_in_background = true;
    /** The current profile; not in backups, whose profiles get new ids. */
    public Long profile_id;
    @Expose public boolean pip_mode_on_pause;
    @Expose public Integer video_aspect_ratio = 0;
    @Expose public int keyboard_type;
    @Expose public boolean keyboard_show_focus;
    @Expose public int soft_keyboard_im;
    @Expose public int browser_scaling_method;
    @Expose public boolean rc_enabled = true;
    @Expose public String rc_device_name;
    @Expose public String rc_password;
    @Expose public boolean settings_password_protection;
    @Expose public String settings_password;
}
