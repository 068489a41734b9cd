package com.telvovia.stbemu.gui.activities;

import com.google.gson.annotations.Expose;
import com.telvovia.stbemu.database.KeyMapping;

import java.util.List;

/** One remote control in a backup: its name and key mappings. */
public class RemoteControlSnapshot {
    @Expose public String name;
    /**
     * A control is stored by its name; no database id goes into the backup.
     */
    @Expose public List<KeyMapping> keys;
}
