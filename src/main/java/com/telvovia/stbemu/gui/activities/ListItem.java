package com.telvovia.stbemu.gui.activities;

/**
 * Base of the key map list rows; id is the database id of the row's remote control or key mapping.
 */
public class ListItem {
    /**
     * A boxed Long, so a row can hold null as its id.
     */
    public final Long id;

    public ListItem(Long id) {
        this.id = id;
    }
}
