/*
 * Builds a dialog click listener that ignores which button was pressed and passes the activity,
 * profile, URL field and dialog to MainActivity.applyPortalUrl.
 */
package com.telvovia.stbemu.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telvovia.stbemu.database.Profile;

final class UrlEditListener {
    static DialogInterface.OnClickListener create(MainActivity activity, Profile profile, EditText urlEdit) {
        return (dialog, which) -> MainActivity.applyPortalUrl(activity, profile, urlEdit, dialog);
    }
}
