package com.telvovia.stbemu.gui;

import android.content.Intent;

import com.telvovia.stbemu.activities.UpdatesInfoActivity;
import com.telvovia.stbemu.setup.AppNavigator;

/**
 * Opens the list of available updates once the settings access check has passed.
 */
final class CheckUpdatesAction implements AppNavigator.AccessCallback {
    private final DrawerListAdapter adapter;

    CheckUpdatesAction(DrawerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Runs only when AppNavigator's access check calls it, and uses the adapter's context to
        // start the activity.
        adapter.context.startActivity(new Intent(adapter.context, UpdatesInfoActivity.class));
    }
}
