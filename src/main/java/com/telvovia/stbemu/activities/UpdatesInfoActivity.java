/*
 * Hosts a screen that lists available updates. On first creation the activity adds one fragment,
 * which inflates the list, attaches an UpdateListAdapter and wires two listeners to it. Clicking a
 * row only logs the item. Toggling the checkbox changes whether the adapter shows ignored updates.
 * The activity also calls AppBrain.init on every creation.
 */
package com.telvovia.stbemu.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.telvovia.stbemu.updates.adapter.UpdateListAdapter;
import com.garveria.stb.R;
import timber.log.Timber;

public class UpdatesInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updates_info);

        // After a configuration change the fragment manager restores the fragment itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new UpdatesFragment()).commit();
        }

        com.appbrain.AppBrain.init(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this activity.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }

    public static final class UpdatesFragment extends Fragment {
        ListView updateList;
        CheckBox showIgnoredCheckBox;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_updates_info_main, container, false);
            updateList = (ListView) view.findViewById(R.id.update_list);
            // Items can take focus while the list itself cannot, so key navigation lands on
            // controls inside the rows.
            updateList.setItemsCanFocus(true);
            updateList.setFocusable(false);
            updateList.setFocusableInTouchMode(false);
            updateList.setClickable(false);
            // The same adapter instance is shared by both listeners, so the checkbox change and
            // item clicks act on what the list displays.
            final UpdateListAdapter listAdapter = new UpdateListAdapter(getContext());
            updateList.setAdapter(listAdapter);
            updateList.setClickable(true);
            updateList.setOnItemClickListener(UpdatesItemClickListener.create(listAdapter));
            showIgnoredCheckBox = (CheckBox) view.findViewById(R.id.show_ignored_updates_checkBox);
            showIgnoredCheckBox.setOnCheckedChangeListener(UpdatesCheckedListener.create(listAdapter));

            return view;
        }

        /**
         * Only logs the item at the clicked position; no other action is taken.
         */
        static void onUpdateItemClicked(UpdateListAdapter listAdapter, int position) {
            Timber.d("update item clicked " + listAdapter.getItem(position));
        }

        static void onShowIgnoredChanged(UpdateListAdapter listAdapter, boolean showIgnored) {
            // The adapter decides how the shown rows change; this just passes the checkbox state
            // on.
            listAdapter.setShowIgnored(showIgnored);
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
        }
    }
}
