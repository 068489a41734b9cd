/*
 * Connects each view field of the login activity to its view by id, and clears those fields again
 * on unbind. findRequiredViewAsType makes a missing view or one of the wrong type fail at bind
 * time rather than later on first use. The target is kept only so unbind can reach it, and unbind
 * works once per binding.
 */
package com.telvovia.stbemu.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garveria.stb.R;

public class StalkerLoginActivity_ViewBinding implements Unbinder {
    private StalkerLoginActivity target;

    public StalkerLoginActivity_ViewBinding(StalkerLoginActivity target, View source) {
        this.target = target;

        // The quoted field name is used only in the exception message if the view with this id is
        // absent or is not an EditText.
        target.mLoginEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mLoginEdit'", EditText.class);
        target.mPasswordEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mPasswordEdit'", EditText.class);
        target.mOkButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mOkButton'", Button.class);
        target.mCancelButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
        target.mErrorMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorMessage'", TextView.class);
        target.mShowPasswordCheckbox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.show_password_checkbox, "field 'mShowPasswordCheckbox'", CheckBox.class);
    }

    @Override
    public final void unbind() {
        StalkerLoginActivity target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binding no longer holds the activity, even while
        // its fields are being cleared below.
        this.target = null;

        target.mLoginEdit = null;
        target.mPasswordEdit = null;
        target.mOkButton = null;
        target.mCancelButton = null;
        target.mErrorMessage = null;
        target.mShowPasswordCheckbox = null;
    }
}
