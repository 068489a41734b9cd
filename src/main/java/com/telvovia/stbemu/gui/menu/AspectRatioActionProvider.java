/*
 * Turns a sub menu of aspect ratio choices into a picker tied to the stored video settings. A
 * static table links each setting value to a menu item id and is read both ways: item id to
 * setting value when click listeners are attached, and stored setting value to item id when check
 * marks are drawn. Picking an item applies the value to the current player, saves it, and moves
 * the check mark.
 */
package com.telvovia.stbemu.gui.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.injection.Injector;
import com.garveria.stb.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import timber.log.Timber;

public class AspectRatioActionProvider extends ActionProvider {

    // Aspect ratio setting value -> menu item id
    private static Map<Integer, Integer> aspectRatioMenuIds = new HashMap<>();

    static {
        aspectRatioMenuIds.put(101, R.id.aspect_ratio_1_1);
        aspectRatioMenuIds.put(14, R.id.aspect_ratio_2_1);
        aspectRatioMenuIds.put(105, R.id.aspect_ratio_3_2);
        aspectRatioMenuIds.put(13, R.id.aspect_ratio_4_3);
        aspectRatioMenuIds.put(102, R.id.aspect_ratio_5_4);
        aspectRatioMenuIds.put(103, R.id.aspect_ratio_11_8);
        aspectRatioMenuIds.put(106, R.id.aspect_ratio_14_9);
        aspectRatioMenuIds.put(104, R.id.aspect_ratio_14_10);
        aspectRatioMenuIds.put(11, R.id.aspect_ratio_16_9);
        aspectRatioMenuIds.put(12, R.id.aspect_ratio_16_10);
        aspectRatioMenuIds.put(15, R.id.aspect_ratio_21_9);
        aspectRatioMenuIds.put(201, R.id.aspect_ratio_235_100);
        aspectRatioMenuIds.put(202, R.id.aspect_ratio_239_100);
        aspectRatioMenuIds.put(204, R.id.aspect_ratio_276_100);
        aspectRatioMenuIds.put(203, R.id.aspect_ratio_2414_1000);
        aspectRatioMenuIds.put(0, R.id.aspect_ratio_auto);
        aspectRatioMenuIds.put(303, R.id.aspect_ratio_fill);
        aspectRatioMenuIds.put(301, R.id.aspect_ratio_fit_horizontal);
        aspectRatioMenuIds.put(302, R.id.aspect_ratio_fit_vertical);
    }

    /**
     * The ratio in force is read from and written to video_aspect_ratio here; settingsStore writes
     * the changed object back.
     */
    @Inject protected AppSettings settings;
    @Inject protected DatabaseManager settingsStore;
    @Inject DeviceManager player;

    public AspectRatioActionProvider(Context context) {
        super(context);

        // Injecting in the constructor makes the fields ready before any sub menu is prepared.
        Injector.component.inject(this);
    }

    @Override
    public View onCreateActionView() {
        // With no custom view and hasSubMenu returning true, the item opens the sub menu filled in
        // by onPrepareSubMenu.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // This runs every time the sub menu is prepared, so click listeners are set again on each
        // opening, and the check marks are recomputed from the stored settings value.
        Timber.d("onPrepareSubMenu(%s)", subMenu);
        bindMenuItems(subMenu, subMenu);

        final int selectedAspectRatio = settings.video_aspect_ratio;
        Integer selectedMenuId = aspectRatioMenuIds.get(selectedAspectRatio);
        // A stored value missing from the table becomes -1, an id no resource item has, so every
        // item ends up unchecked. Example: a stored 11 maps to aspect_ratio_16_9, which gets the
        // check mark.
        checkSelectedItem(subMenu, (selectedMenuId != null) ? selectedMenuId : -1);
    }

    private void bindMenuItems(Menu rootMenu, Menu menu) {
        // Walks the menu tree depth first; rootMenu is passed down unchanged so a click deep in a
        // nested sub menu can still refresh check marks across the whole tree.
        for (int i = 0; i < menu.size(); ++i) {
            final MenuItem menuItem = menu.getItem(i);
            if (menuItem.hasSubMenu()) {
                bindMenuItems(rootMenu, menuItem.getSubMenu());
            } else {
                Timber.d("Set callback for menu item %s", menuItem);
                // Every leaf becomes checkable, even one with no entry in the table.
                menuItem.setCheckable(true);

                final int menuItemId = menuItem.getItemId();
                // Reverse lookup by scanning the table for entries whose value equals this item
                // id. Each entry points at a different id, so at most one listener is set, and an
                // item not in the table gets none.
                com.annimon.stream.Stream.of(aspectRatioMenuIds)
                        .filter(entry -> entry.getValue() == menuItemId)
                        .map(Map.Entry::getKey)
                        .forEach(aspectRatio -> menuItem.setOnMenuItemClickListener(item -> {
                            Timber.d("Selected aspect ratio: %s -> %d", item, aspectRatio);
                            // The new ratio is applied to the current player first, then stored in
                            // the settings and saved, and only after that are the check marks
                            // updated.
                            player.getCurrentPlayer().setAspectRatio(aspectRatio.intValue());
                            settings.video_aspect_ratio = aspectRatio;
                            settingsStore.update(settings);
                            // Passing the root rather than the item's own sub menu lets the parent
                            // items above it be rechecked as well.
                            checkSelectedItem(rootMenu, item.getItemId());
                            return true;
                        }));
            }
        }
    }

    // Checks the item with the given id; parent items are checked when their sub menu holds it
    private boolean checkSelectedItem(Menu menu, int checkedItemId) {
        boolean isChecked = false;

        for (int i = 0; i < menu.size(); ++i) {
            final MenuItem menuItem = menu.getItem(i);
            if (menuItem.hasSubMenu()) {
                Menu subMenu = menuItem.getSubMenu();
                // Example: if a sub menu holds the leaf aspect_ratio_4_3 and that id is requested,
                // the leaf is checked, the call returns true, and its parent item is then made
                // checkable and checked.
                isChecked = checkSelectedItem(subMenu, checkedItemId);
                // A parent is checkable only while its sub menu holds the selected item, so other
                // parents show no check state.
                menuItem.setCheckable(isChecked);
                menuItem.setChecked(isChecked);
            } else {
                int itemId = menuItem.getItemId();
                if (itemId == checkedItemId) {
                    menuItem.setChecked(true);
                    isChecked = true;
                } else {
                    // Other leaves are unchecked explicitly so a previous selection does not stay
                    // marked.
                    menuItem.setChecked(false);
                }
            }
        }

        // Tells the caller whether this level held the item, which decides the parent's check
        // mark.
        return isChecked;
    }
}
