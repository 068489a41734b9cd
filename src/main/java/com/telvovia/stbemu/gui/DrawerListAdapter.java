/*
 * Supplies the side drawer: the constructor fills the adapter with seven fixed entries, each a
 * DrawerItem holding an integer resource id and a title. getView reuses row views and keeps a
 * DrawerItemHolder in each view's tag. It attaches a click listener that routes to onItemClicked,
 * which dispatches on the item id. Most actions are handed to AppNavigator.checkAccess after
 * AppBootstrap.init, and the side menu of MainActivity is closed after every click. The context
 * must be an Activity for inflation and a MainActivity for click handling.
 */
package com.telvovia.stbemu.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.KeymapActivity;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.gui.masters.SelectIptvProviderActivity;
import com.telvovia.stbemu.prefs.fragments.CommonSettingsFragment;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.garveria.stb.R;

public final class DrawerListAdapter extends ArrayAdapter<DrawerItem> {
    /**
     * Row layout inflated in getView; it must contain every id DrawerItemHolder binds.
     */
    private int layoutResId = R.layout.drawer_list_item;
    Context context;

    public DrawerListAdapter(Context context) {
        super(context, R.layout.drawer_list_item);
        this.context = context;
        // The order of the adds below is the order the entries appear in the drawer.
        this.clear();
        this.add(new DrawerItem(R.integer.drawer_modify_current_profile, this.context.getString(R.string.change_curr_profile_data)));
        this.add(new DrawerItem(R.integer.drawer_common_settings, this.context.getString(R.string.common_settings)));
        this.add(new DrawerItem(R.integer.drawer_reload_portal, this.context.getString(R.string.btn_reload_portal)));
        this.add(new DrawerItem(R.integer.drawer_show_keymaps, this.context.getString(R.string.keymaps_menu_item_title)));
        this.add(new DrawerItem(R.integer.drawer_save_restore_settings, this.context.getString(R.string.save_restore_settings_menu_item_title)));
        this.add(new DrawerItem(R.integer.drawer_show_iptv_providers, this.context.getString(R.string.iptv_providers_menu_item_title)));
        this.add(new DrawerItem(R.integer.drawer_check_updates, this.context.getString(R.string.check_updates_menu_item_title)));
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        DrawerItemHolder drawerItemHolder;

        // A null view means no recycled row is available, so a new one is inflated and its holder
        // stored in the tag; otherwise the stored holder is reused.
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(this.layoutResId, parent, false);
            drawerItemHolder = new DrawerItemHolder(view);
            view.setTag(drawerItemHolder);
        } else {
            drawerItemHolder = (DrawerItemHolder) view.getTag();
        }

        DrawerItem item = this.getItem(position);

        drawerItemHolder.mTitle.setText(item.title);

        // Each icon is hidden when its flag on the item is false.
        if (!item.showReloadPortal) {
            drawerItemHolder.mReloadPortal.setVisibility(View.GONE);
        }

        if (!item.showNextPage) {
            drawerItemHolder.mNextPage.setVisibility(View.GONE);
        }

        if (!item.showPrevPage) {
            drawerItemHolder.mPrevPage.setVisibility(View.GONE);
        }

        if (!item.showInfo) {
            drawerItemHolder.mInfo.setVisibility(View.GONE);
        }

        if (!item.showProfileSettings) {
            drawerItemHolder.mProfileSettings.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so a recycled row reports the item it now shows, not
        // the one it was made for.
        view.setOnClickListener(DrawerItemClickListener.create(this, item));

        return view;
    }

    /**
     * The cases match on the R.integer ids given to the DrawerItems in the constructor. After the
     * switch, the context is cast to MainActivity to close the side menu, including for unknown
     * ids.
     */
    static void onItemClicked(DrawerListAdapter adapter, DrawerItem item) {
        switch (item.id) {
            case R.integer.drawer_check_updates:
                {
                    Context context = adapter.getContext();
                    // AppBootstrap.init runs before each checkAccess, and the action is passed in
                    // rather than run here, so AppNavigator decides whether it proceeds.
                    AppBootstrap.init();
                    AppNavigator.checkAccess(context, new CheckUpdatesAction(adapter));
                    break;
                }
            case R.integer.drawer_common_settings:
                {
                    Context context = adapter.getContext();
                    AppBootstrap.init();
                    AppNavigator.checkAccess(context, () -> {
                        Intent intent = new Intent(adapter.context, AppSettings.class);
                        // These extras ask AppSettings to open CommonSettingsFragment directly,
                        // with its title and without the header list.
                        intent.putExtra(":android:show_fragment", CommonSettingsFragment.class.getName());
                        intent.putExtra(":android:show_fragment_title", R.string.common_settings);
                        intent.putExtra(":android:show_fragment_short_title", R.string.common_settings);
                        intent.putExtra(":android:no_headers", true);
                        adapter.context.startActivity(intent);
                    });
                    break;
                }
            case R.integer.drawer_modify_current_profile:
                {
                    Context context = adapter.getContext();
                    AppBootstrap.init();
                    AppNavigator.checkAccess(context, () ->
                            AppSettings.openProfileSettings(adapter.context, AppBootstrap.getInstance().currentProfile.getId()));
                    break;
                }
            case R.integer.drawer_reload_portal:
                // Reloading is not passed through checkAccess and needs the context to be a
                // MainActivity.
                AppNavigator.reloadPortal((MainActivity) adapter.getContext());
                break;
            case R.integer.drawer_save_restore_settings:
                {
                    Context context = adapter.getContext();
                    AppBootstrap.init();
                    AppNavigator.checkAccess(context, () -> {
                        Intent intent = new Intent(adapter.context, SaveRestoreSettingsActivity.class);
                        adapter.context.startActivity(intent);
                    });
                    break;
                }
            case R.integer.drawer_show_iptv_providers:
                {
                    // The IPTV provider list opens directly, without init or an access check.
                    Intent intent = new Intent(adapter.context, SelectIptvProviderActivity.class);
                    adapter.context.startActivity(intent);
                    break;
                }
            case R.integer.drawer_show_keymaps:
                {
                    Context context = adapter.getContext();
                    AppBootstrap.init();
                    AppNavigator.checkAccess(context, () -> {
                        Intent intent = new Intent(adapter.context, KeymapActivity.class);
                        adapter.context.startActivity(intent);
                    });
                    break;
                }
            default:
                break;
        }
        ((MainActivity) adapter.context).closeSideMenu();
    }

    /**
     * Holds the views of one drawer row; they are filled by the generated binding class when
     * ButterKnife.bind runs.
     */
    static class DrawerItemHolder {
        @BindView(R.id.drawer_item_title)
        TextView mTitle;
        @BindView(R.id.reload_portal)
        ImageView mReloadPortal;
        @BindView(R.id.next_page)
        ImageView mNextPage;
        @BindView(R.id.prev_page)
        ImageView mPrevPage;
        @BindView(R.id.profile_info)
        ImageView mInfo;
        @BindView(R.id.profile_settings)
        ImageView mProfileSettings;

        DrawerItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
