/*
 * Builds a flat list of stored key mappings grouped under their remote controls, reading both from
 * the injected DatabaseManager. The constructor injects dataStore before it calls reload, which
 * needs it. reload can be called again later to switch between hiding and showing long-press
 * mappings. Each remote with matching mappings yields one RemoteControlItem header followed by one
 * KeyItem per mapping, and createView picks a different row layout for each of the two item kinds.
 * The Context passed in is cast to Activity whenever rows are built.
 */
package com.telvovia.stbemu.gui.activities;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.DBRcKeyDao;
import com.telvovia.stbemu.database.KeyMapping;
import com.telvovia.stbemu.database.RemoteControl;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.setup.logging.AppLogger;
import com.garveria.stb.R;

import java.util.List;

public final class KeymapRecordAdapter extends ArrayAdapter<ListItem> {
    public static final AppLogger LOG = AppLogger.forClass(KeymapRecordAdapter.class);
    /**
     * Set by Injector in the constructor and null until then, so reload must not run before
     * injection.
     */
    protected DatabaseManager dataStore;

    private int itemLayout = R.layout.keymap_record_item;
    private Context context;

    public KeymapRecordAdapter(Context context) {
        super(context, R.layout.keymap_record_item);
        this.context = context;
        Injector.component.inject(this);

        reload(false);
    }

    /**
     * With showAll true every mapping of each remote is listed; with false only those whose
     * IsLongPress is false are listed.
     */
    public final void reload(boolean showAll) {
        clear();

        List<RemoteControl> remotes = dataStore.loadAll(RemoteControl.class);
        for (RemoteControl rc: remotes) {
            final Long rcId = rc.id;
            List<KeyMapping> records;

            if (showAll) {
                records = dataStore.queryList(KeyMapping.class,
                        DBRcKeyDao.Properties.RemoteControlId.eq(rcId));
            } else {
                records = dataStore.queryList(KeyMapping.class,
                        DBRcKeyDao.Properties.RemoteControlId.eq(rcId),
                        DBRcKeyDao.Properties.IsLongPress.eq(false));
            }

            // A remote with no matching mappings is left out entirely, so a header never appears
            // without key rows under it.
            if (0 == records.size()) {
                continue;
            }

            add(new RemoteControlItem(rcId, rc.name, rc.descriptor));

            for (KeyMapping mapping: records) {
                // The stored Android key code is shown by its KeyEvent constant name rather than
                // as a bare number.
                final String keyName = KeyEvent.keyCodeToString(mapping.key);

                add(new KeyItem(mapping.id, keyName, mapping.action, mapping.is_long_press));
            }
        }

        // Listeners are told once, after the whole list has been rebuilt.
        notifyDataSetChanged();
    }


    /**
     * Header row for one remote control, holding its id, name and descriptor; createView displays
     * only the name.
     */
    private final class RemoteControlItem extends ListItem {
        String name;
        String descriptor;

        RemoteControlItem(Long id, String name, String descriptor) {
            super(id);
            this.name = name;
            this.descriptor = descriptor;
        }
    }

    /**
     * One mapping row: the id of the KeyMapping record, the readable key name, the action string
     * and whether the mapping is a long-press one.
     */
    public final class KeyItem extends ListItem {
        String keyName;
        String action;
        boolean longPress;

        KeyItem(long id, String keyName, String action, boolean longPress) {
            super(id);
            this.keyName = keyName;
            this.action = action;
            this.longPress = longPress;
        }
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }


    /**
     * Header and key rows use different layouts, so a fresh view is inflated on every call and
     * convertView is not reused; this keeps a recycled header view from being bound as a key row
     * or the other way round.
     */
    private View createView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ListItem listItem = this.getItem(position);
        final Activity activity = (Activity)context;
        final LayoutInflater inflater = activity.getLayoutInflater();
        BaseViewHolder holder = null;

        // Each holder is built in the same branch that inflates its layout, so the cast to
        // KeyViewHolder or RemoteControlViewHolder below matches the view it holds.
        if (listItem instanceof KeyItem) {
            v = inflater.inflate(R.layout.keymap_record_item, parent, false);
            KeyViewHolder h = new KeyViewHolder();
            h.keyIdText = v.findViewById(R.id.key_id);
            h.actionText = v.findViewById(R.id.key_action);
            h.longPressIcon = v.findViewById(R.id.key_is_long_press);

            holder = h;
        } else if (listItem instanceof RemoteControlItem) {
            v = inflater.inflate(R.layout.keymap_rc_item, parent, false);
            RemoteControlViewHolder h = new RemoteControlViewHolder();
            h.nameText = v.findViewById(R.id.rc_name);
            v.setTag(h);

            holder = h;
        }

        assert v != null;
        if (listItem instanceof RemoteControlItem) {
            final RemoteControlItem rc = (RemoteControlItem)listItem;
            RemoteControlViewHolder h = (RemoteControlViewHolder)holder;
            h.nameText.setText(rc.name);
        } else if (listItem instanceof KeyItem) {
            final KeyItem key = (KeyItem)listItem;
            KeyViewHolder h = (KeyViewHolder)holder;
            h.keyIdText.setText(key.keyName);
            h.actionText.setText(key.action);
            // INVISIBLE rather than GONE keeps the icon's space in the row whether or not the
            // mapping is a long-press one.
            h.longPressIcon.setVisibility(key.longPress?View.VISIBLE:View.INVISIBLE);
        }

        return v;
    }

    /**
     * Common supertype, so one holder variable can carry either kind of row.
     */
    static class BaseViewHolder {
    }

    private static final class RemoteControlViewHolder extends BaseViewHolder {
        TextView nameText;
    }

    private static final class KeyViewHolder extends BaseViewHolder {
        TextView keyIdText;
        TextView actionText;
        ImageView longPressIcon;
    }
}
