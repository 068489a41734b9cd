/*
 * The handler ignores which dialog button fired and passes the listener, text field and profile to
 * MenuItemClickListener.savePortalUrl.
 */
package com.telvovia.stbemu.gui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telvovia.stbemu.database.Profile;

final class PortalUrlSaveListener {
    static DialogInterface.OnClickListener create(MenuItemClickListener listener, EditText editText, Profile profile) {
        return (dialog, which) -> MenuItemClickListener.savePortalUrl(listener, editText, profile);
    }
}
