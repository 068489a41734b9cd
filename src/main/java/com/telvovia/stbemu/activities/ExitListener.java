/*
 * Dialog button listener that calls MainActivity.exitApplication, whichever button was clicked.
 */
package com.telvovia.stbemu.activities;

import android.content.DialogInterface;

final class ExitListener {
    static DialogInterface.OnClickListener create() {
        return (dialog, which) -> MainActivity.exitApplication();
    }
}
