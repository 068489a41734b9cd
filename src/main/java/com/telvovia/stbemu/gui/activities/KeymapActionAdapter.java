/*
 * Lists the choices for a key-mapping spinner. The constructor fills the adapter once through
 * populateActions. Android then asks getView for the closed spinner and getDropDownView for the
 * open list, and both use createView to bind an icon and a title from each KeymapAction. The list
 * starts with a placeholder whose key is empty, followed by entries built by reflection from the
 * static String constants of KeyCodes and AppActions. createView casts the stored Context to
 * Activity, so the adapter must be built with an Activity.
 */
package com.telvovia.stbemu.gui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovia.stbemu.input.AppActions;
import com.telvovia.stbemu.videomode.KeyCodes;
import com.garveria.stb.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class KeymapActionAdapter extends ArrayAdapter<KeymapAction> {
    private int itemLayout = R.layout.keymap_action_item;
    private Context context;

    public KeymapActionAdapter(Context context) {
        super(context, R.layout.keymap_action_item);
        this.context = context;

        clear();
        populateActions();
        notifyDataSetChanged();
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final View v = createView(position, convertView, parent);
        // Only the closed spinner row gets this background; drop-down rows keep the look of the
        // item layout.
        v.setBackgroundResource(R.drawable.keymap_spinner_item);
        return v;
    }

    private View createView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ActionViewHolder holder;

        // A new row is inflated, its child views are looked up once, and they are stored as the
        // tag; recycled rows reuse that holder instead of searching the view tree again.
        if (v == null) {
            final Activity activity = (Activity)context;
            final LayoutInflater inflater = activity.getLayoutInflater();
            v = inflater.inflate(itemLayout, parent, false);
            holder = new ActionViewHolder();
            holder.icon = v.findViewById(R.id.keymap_action_icon);
            holder.text = v.findViewById(R.id.keymap_action_text);

            v.setTag(holder);
        } else {
            holder = (ActionViewHolder)v.getTag();
        }

        final KeymapAction item = getItem(position);
        // Items with no icon clear the image a recycled view may still show.
        if (item.iconResId > 0) {
            try {
                holder.icon.setImageResource(item.iconResId);
            }
            catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.text.setText(item.title);
        return v;
    }

    private void populateActions() {
        // Position 0 is a placeholder with an empty key, so the first entry stands for no action
        // being chosen.
        add(new KeymapAction("", "-- Action not selected --"));

        // Only static String fields whose names start with BTN_ are taken, and each entry is built
        // from the field name, not its value; getDeclaredFields promises no particular order, so
        // the order within each group is not fixed.
        for (Field field: KeyCodes.class.getDeclaredFields()) {
            if (field.getType().equals(String.class)) {
                if (Modifier.isStatic(field.getModifiers())) {
                    final String name = field.getName();
                    if (name.startsWith("BTN_")) {
                        add(new KeymapAction(field.getName()));
                    }
                }
            }
        }
        // Application actions follow all key-code entries and are filtered the same way, by the
        // APP_ACTION_ prefix.
        for (Field field: AppActions.class.getDeclaredFields()) {
            if (field.getType().equals(String.class)) {
                if (Modifier.isStatic(field.getModifiers())) {
                    final String name = field.getName();
                    if (name.startsWith("APP_ACTION_")) {
                        add(new KeymapAction(field.getName()));
                    }
                }
            }
        }
    }

    /**
     * Holds the icon and text views of one inflated row, so binding does not call findViewById
     * again.
     */
    private static final class ActionViewHolder {
        ImageView icon;
        TextView text;
    }
}
