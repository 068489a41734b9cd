/*
 * Fills a list of profile rows from the database and binds each row to two buttons: the name opens
 * that profile's settings, and the remove icon asks for confirmation, deletes the profile and
 * reloads the list. The constructor injects its services and then loads at once, so the adapter
 * holds data from construction on. Each reload rebuilds the whole list sorted by name, and getView
 * reuses recycled rows through a holder kept in the row's tag.
 */
package com.telvovia.stbemu.prefs.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.DBProfileDao;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.garveria.stb.R;

import javax.inject.Inject;
import timber.log.Timber;

public class ProfileListAdapter extends ArrayAdapter<ProfileItem> {
    public static final String TAG = ProfileListAdapter.class.getName();
    @Inject
    AppBootstrap appState;
    @Inject
    DatabaseManager database;
    private int layoutId;
    /**
     * Must be an Activity, because getView casts it to get a layout inflater for new rows.
     */
    Context context;

    public ProfileListAdapter(Context context){
        super(context, R.layout.stb_list_item);
        // Injection must run before reloadProfiles, which reads database.
        Injector.component.inject(this);
        layoutId = R.layout.stb_list_item;
        this.context = context;
        reloadProfiles();
    }

    /**
     * Replaces every item with profiles read fresh from the database, in ascending name order.
     * When the query is absent the list becomes empty, and profiles that are null or have no id
     * are dropped, so every item left carries an id.
     */
    public final void reloadProfiles() {
        clear();
        com.annimon.stream.Stream.of(database.query(Profile.class)
                        .map(queryBuilder -> queryBuilder
                                .orderAsc(DBProfileDao.Properties.Name).list())
                        .orElse(new java.util.ArrayList<>()))
                .filter(profile -> profile != null)
                .filter(profile -> profile.id != null)
                .map(profile -> new ProfileItem(profile))
                .forEach(this::add);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without attaching it to the parent, since the list view attaches
        // it itself. Its two buttons are looked up once and cached in the tag, and a recycled row
        // reuses that cached holder.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            holder      = new ViewHolder();
            holder.nameButton = (Button) convertView.findViewById(R.id.stb_name);
            holder.removeButton   = (ImageButton) convertView.findViewById(R.id.stb_rem_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProfileItem item = getItem(position);
        holder.nameButton.setText(item.profile.name);
        // Listeners are set on every bind, not only on inflation, because a recycled row may now
        // show a different position and must act on this item.
        holder.nameButton.setOnClickListener(v -> {
            if (item.profile.id != null) {
                AppSettings.openProfile(context, item.profile.id);
            } else {
                Timber.e("Incorrect profile. ID not found!");
            }
        });

        holder.removeButton.setOnClickListener(v -> {
            new AlertDialog.Builder(context).setTitle(R.string.warning_title).setMessage(R.string.delete_profile_message)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // After deletion the list is rebuilt from the database, so the removed row
                        // disappears and the remaining rows stay sorted.
                        appState.removeProfile(item.profile.id);
                        reloadProfiles();
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.cancel())
                    .setCancelable(true).create().show();
        });
        return convertView;
    }

    private static final class ViewHolder {
        Button nameButton;
        ImageButton removeButton;
    }
}
