/*
 * Holds one key mapping row. Only the key, action, press kind and enabled flag are carried in
 * backups, while the row id and owning remote are assigned in the database.
 */
package com.telvovia.stbemu.database;

import com.google.gson.annotations.Expose;

/** One key of a remote control mapped to a BTN_* or APP_ACTION_* action. */
public class KeyMapping {
    /**
     * Not in backups, so a restored mapping is inserted under a new id.
     */
    public Long id;
    @Expose public int key;
    @Expose public String action;
    @Expose public boolean is_long_press;
    @Expose public boolean enabled;
    /**
     * Not in backups. Restoring must set the owner before inserting, or the unique index on RC_KEY
     * sees the wrong remote.
     */
    public Long remoteControlId;

    /**
     * Used by EntityDao.readEntity through reflection.
     */
    public KeyMapping() {
    }

    public KeyMapping(Long id, int key, String action, boolean is_long_press, boolean enabled,
            Long remoteControlId) {
        this.id = id;
        this.key = key;
        this.action = action;
        this.is_long_press = is_long_press;
        this.enabled = enabled;
        this.remoteControlId = remoteControlId;
    }
}
