/*
 * Connects the six view fields of a drawer row holder to their views inside the row layout, and
 * clears them on unbind. Each lookup fails at once if the row layout lacks that id or holds a
 * different view type. unbind may run only once per binding.
 */
package com.telvovia.stbemu.gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garveria.stb.R;

public class DrawerListAdapter$DrawerItemHolder_ViewBinding implements Unbinder {
    private DrawerListAdapter.DrawerItemHolder target;

    public DrawerListAdapter$DrawerItemHolder_ViewBinding(DrawerListAdapter.DrawerItemHolder target, View source) {
        this.target = target;

        // The quoted field name only feeds the error message when the id is missing or has the
        // wrong type.
        target.mTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.drawer_item_title, "field 'mTitle'", TextView.class);
        target.mReloadPortal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.reload_portal, "field 'mReloadPortal'", ImageView.class);
        target.mNextPage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.next_page, "field 'mNextPage'", ImageView.class);
        target.mPrevPage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.prev_page, "field 'mPrevPage'", ImageView.class);
        target.mInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_info, "field 'mInfo'", ImageView.class);
        target.mProfileSettings = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_settings, "field 'mProfileSettings'", ImageView.class);
    }

    @Override
    public final void unbind() {
        DrawerListAdapter.DrawerItemHolder target = this.target;
        // Throws on a repeated unbind, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mReloadPortal = null;
        target.mNextPage = null;
        target.mPrevPage = null;
        target.mInfo = null;
        target.mProfileSettings = null;
    }
}
