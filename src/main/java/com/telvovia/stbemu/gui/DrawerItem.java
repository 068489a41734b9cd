package com.telvovia.stbemu.gui;

/**
 * A side-menu entry; id is one of the R.integer.drawer_* values. Icons whose flag is false are hidden.
 */
public final class DrawerItem {
    public int id;
    public String title;
    public boolean showReloadPortal;
    public boolean showNextPage;
    public boolean showPrevPage;
    public boolean showInfo;
    public boolean showProfileSettings;

    /**
     * Every show flag starts false, so a new item shows none of its icons until one is set.
     */
    public DrawerItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
