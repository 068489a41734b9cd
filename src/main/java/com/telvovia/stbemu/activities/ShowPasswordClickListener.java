/*
 * Click listener that has StalkerLoginActivity update the password field's visibility.
 */
package com.telvovia.stbemu.activities;

import android.view.View;

final class ShowPasswordClickListener {
    static View.OnClickListener create(StalkerLoginActivity activity) {
        return view -> StalkerLoginActivity.updatePasswordVisibility(activity);
    }
}
