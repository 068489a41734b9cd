/*
 * Click listener that runs StalkerLoginActivity.login for the captured activity.
 */
package com.telvovia.stbemu.activities;

import android.view.View;

final class ProfileLoader {
    static View.OnClickListener create(StalkerLoginActivity activity) {
        return view -> StalkerLoginActivity.login(activity);
    }
}
