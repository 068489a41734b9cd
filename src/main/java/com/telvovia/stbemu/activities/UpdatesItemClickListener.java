/*
 * Builds a list item click listener that passes the update list adapter and the tapped position to
 * UpdatesInfoActivity.UpdatesFragment.onUpdateItemClicked.
 */
package com.telvovia.stbemu.activities;

import android.widget.AdapterView;

import com.telvovia.stbemu.updates.adapter.UpdateListAdapter;

final class UpdatesItemClickListener {
    static AdapterView.OnItemClickListener create(UpdateListAdapter adapter) {
        return (parent, view, position, id) -> UpdatesInfoActivity.UpdatesFragment.onUpdateItemClicked(adapter, position);
    }
}
