/*
 * The screen is built in code: onCreate wires a filter checkbox, add and reset buttons and the
 * mapping list, all sharing the adapter and showLongPress fields. Adding runs recordKey, then
 * chooseAction, then saveMapping; deleting and resetting run after a confirm dialog. Every change
 * path ends in onKeymapChanged, which refreshes the list with the current filter and makes the
 * current device reload its key lists.
 */
package com.telvovia.stbemu.activities;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.DBRcKeyDao;
import com.telvovia.stbemu.database.DBRemoteControlDao;
import com.telvovia.stbemu.database.KeyMapping;
import com.telvovia.stbemu.database.RemoteControl;
import com.telvovia.stbemu.gui.activities.KeymapAction;
import com.telvovia.stbemu.gui.activities.KeymapActionAdapter;
import com.telvovia.stbemu.gui.activities.KeymapRecordAdapter;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.input.InputHandler;
import com.telvovia.stbemu.web.DeviceUtils;
import com.garveria.stb.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import timber.log.Timber;

/**
 * Key maps: lists the mappings per remote control, records a key from the pressed device and maps
 * it to the chosen action, deletes a mapping on click, and resets to the default maps. After each
 * change the running input handler reloads its maps.
 */
public class KeymapActivity extends AppCompatActivity {

    /**
     * Filled by Injector.component.inject in onCreate; any listener touching it only runs after
     * that.
     */
    @Inject
    DatabaseManager dataStore;

    /**
     * Both fields are assigned in onCreate and read by onKeymapChanged, so that method must not
     * run before onCreate finishes.
     */
    KeymapRecordAdapter adapter;
    CheckBox showLongPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.component.inject(this);
        setTitle(R.string.keymaps_menu_item_title);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        showLongPress = new CheckBox(this);
        showLongPress.setText(R.string.keymap_show_long_press);
        // The lambda reads the adapter field when the box is toggled, so assigning the adapter
        // further down is in time.
        showLongPress.setOnCheckedChangeListener((button, checked) -> adapter.reload(checked));
        layout.addView(showLongPress);

        LinearLayout buttons = new LinearLayout(this);
        Button addButton = new Button(this);
        addButton.setText(R.string.keymap_add_key);
        addButton.setOnClickListener(view -> recordKey());
        buttons.addView(addButton);
        Button resetButton = new Button(this);
        resetButton.setText(R.string.keymap_reset);
        // Reset restores the defaults through InputHandler.initDefaultKeymap only after OK is
        // pressed.
        resetButton.setOnClickListener(view -> confirm(R.string.keymap_reset_question, () -> {
            InputHandler.initDefaultKeymap(dataStore);
            onKeymapChanged();
        }));
        buttons.addView(resetButton);
        layout.addView(buttons);

        adapter = new KeymapRecordAdapter(this);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only KeyItem rows stand for stored mappings; clicks on other item kinds do nothing.
            if (adapter.getItem(position) instanceof KeymapRecordAdapter.KeyItem) {
                Long mappingId = adapter.getItem(position).id;
                // The mapping is looked up again on OK; if it is already gone the delete is
                // skipped, but the list and device still reload.
                confirm(R.string.keymap_delete_question, () -> {
                    KeyMapping mapping = dataStore.getById(KeyMapping.class, mappingId);
                    if (mapping != null) {
                        dataStore.delete(mapping);
                    }
                    onKeymapChanged();
                });
            }
        });
        // Height 0 with weight 1 gives the list all vertical space left under the checkbox and
        // buttons.
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(layout);
    }

    private void confirm(int messageRes, Runnable action) {
        // Cancel has a null listener, so it only closes the dialog and the action never runs.
        new AlertDialog.Builder(this).setTitle(R.string.warning_title).setMessage(messageRes)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> action.run())
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * Waits for a key; held down past the first repeat it counts as a long press.
     */
    final void recordKey() {
        // A one-element array lets the key listener lambda update the flag; once true, the OR
        // keeps it true until key up.
        boolean[] longPress = {false};
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.keymap_press_key)
                .setNegativeButton(R.string.btn_cancel, null).create();
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A held key sends downs with repeat counts 1, 2 and on, so it becomes a long
                // press; a quick tap has repeat 0 and stays short.
                longPress[0] |= event.getRepeatCount() > 0;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // The dialog closes on key up and the key, press kind and source device pass to
                // chooseAction.
                d.dismiss();
                chooseAction(keyCode, longPress[0], event.getDevice());
            }
            // Every key is consumed, Back included, so Back is recorded like any other key; only
            // the Cancel button aborts.
            return true;
        });
        dialog.show();
    }

    final void chooseAction(int keyCode, boolean longPress, InputDevice device) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new KeymapActionAdapter(this));
        layout.addView(spinner);
        CheckBox longPressBox = new CheckBox(this);
        longPressBox.setText(R.string.keymap_long_press);
        // The detected press kind is only the preset; the checked state at OK is what gets saved.
        longPressBox.setChecked(longPress);
        layout.addView(longPressBox);

        new AlertDialog.Builder(this).setTitle(KeyEvent.keyCodeToString(keyCode)).setView(layout)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    String action = ((KeymapAction) spinner.getSelectedItem()).action;
                    // An entry with an empty action string saves nothing, as if cancelled.
                    if (!action.isEmpty()) {
                        saveMapping(keyCode, longPressBox.isChecked(), device, action);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * Maps the key on the remote control named like the device (created when missing), replacing
     * that key's earlier mapping of the same press kind.
     */
    final void saveMapping(int keyCode, boolean longPress, InputDevice device, String action) {
        // Without a device the name is empty and the descriptor null, and the mapping goes to the
        // remote with that name.
        String name = device != null ? device.getName() : "";
        // The remote is matched on exact name; the first match is used, otherwise a new one is
        // inserted so remote.id is set below.
        RemoteControl remote = dataStore.findFirst(RemoteControl.class, DBRemoteControlDao.Properties.Name.eq(name));
        if (remote == null) {
            remote = new RemoteControl();
            remote.name = name;
            remote.descriptor = device != null ? device.getDescriptor() : null;
            dataStore.insert(remote);
        }
        // Mappings of this remote and press kind with the same key code are removed first, so
        // afterwards the key has just the new mapping of that kind; e.g. re-mapping key 23 short
        // removes its old short mapping and leaves its long one.
        List<KeyMapping> replaced = new ArrayList<>();
        for (KeyMapping mapping : dataStore.queryList(KeyMapping.class,
                DBRcKeyDao.Properties.RemoteControlId.eq(remote.id),
                DBRcKeyDao.Properties.IsLongPress.eq(longPress))) {
            if (mapping.key == keyCode) {
                replaced.add(mapping);
            }
        }
        dataStore.deleteList(replaced);
        dataStore.insert(new KeyMapping(null, keyCode, action, longPress, true, remote.id));
        Timber.d("Key %d (long press: %s) of %s mapped to %s", keyCode, longPress, name, action);
        onKeymapChanged();
    }

    final void onKeymapChanged() {
        adapter.reload(showLongPress.isChecked());
        // With no current device only the list refreshes; otherwise its KeyInputHandler reloads
        // the changed maps.
        DeviceUtils.getInstance().getCurrentDevice().ifPresent(KeyInputHandler::updateKeyLists);
    }
}
