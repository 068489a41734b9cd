/*
 * Checkbox listener that passes the given adapter and each new checked state to
 * UpdatesFragment.onShowIgnoredChanged.
 */
package com.telvovia.stbemu.activities;

import android.widget.CompoundButton;

import com.telvovia.stbemu.updates.adapter.UpdateListAdapter;

final class UpdatesCheckedListener {
    static CompoundButton.OnCheckedChangeListener create(UpdateListAdapter adapter) {
        return (button, isChecked) -> UpdatesInfoActivity.UpdatesFragment.onShowIgnoredChanged(adapter, isChecked);
    }
}
