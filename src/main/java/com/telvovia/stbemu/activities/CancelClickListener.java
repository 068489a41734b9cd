/*
 * Click listener that ends the login screen, reporting RESULT_CANCELED to whoever started it.
 */
package com.telvovia.stbemu.activities;

import android.app.Activity;
import android.view.View;

final class CancelClickListener {
    static View.OnClickListener create(StalkerLoginActivity activity) {
        return view -> {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        };
    }
}
