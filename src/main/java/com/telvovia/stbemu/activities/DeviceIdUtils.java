/*
 * Dialog button listener passing the clicked dialog to MainActivity.dismissDialog, whatever
 * button.
 */
package com.telvovia.stbemu.activities;

import android.content.DialogInterface;

final class DeviceIdUtils {
    static DialogInterface.OnClickListener create() {
        return (dialog, which) -> MainActivity.dismissDialog(dialog);
    }
}
