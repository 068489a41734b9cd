/*
 * Opens and closes the side drawer from the toolbar and keeps MenuManager in step. Opening shows
 * the menus and raises and focuses the drawer; closing refreshes them.
 */
package com.telvovia.stbemu.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvovia.stbemu.gui.MenuManager;
import com.garveria.stb.R;

final class SideMenuToggle extends ActionBarDrawerToggle {

    final MainActivity activity;

    SideMenuToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout,
                   Toolbar toolbar) {
        super(hostActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        MenuManager.getInstance().refresh();
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

        MenuManager.getInstance().show();

        // The drawer is raised and focused so the menus just shown do not cover it, and keys go to
        // its list.
        drawerView.bringToFront();
        drawerView.requestFocus();
    }
}
