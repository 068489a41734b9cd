/*
 * Each click on the drawer row hands its adapter and item to DrawerListAdapter.onItemClicked.
 */
package com.telvovia.stbemu.gui;

import android.view.View;

final class DrawerItemClickListener {
    static View.OnClickListener create(DrawerListAdapter adapter, DrawerItem item) {
        return view -> DrawerListAdapter.onItemClicked(adapter, item);
    }
}
