/*
 * Fills the list from the update feed. The constructor loads the feed on an I/O thread and hands
 * the result to the main thread. There it replaces the feed and rebuilds the list. Until then the
 * list is empty. On an error the failure is only logged, so the list stays empty. refresh()
 * filters the whole feed again on each call, so toggling setShowIgnored needs no reload.
 */
package com.telvovia.stbemu.updates.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.telvovia.stbemu.core.managers.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Lists the releases of the update feed. Releases not newer than the installed version are the
 * ones the update check ignores; they are listed only after setShowIgnored(true).
 */
public class UpdateListAdapter extends ArrayAdapter<UpdateChecker.Update> {
    private List<UpdateChecker.Update> feed = new ArrayList<>();
    private boolean showIgnored;
    private final int installedVersion;

    public UpdateListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        installedVersion = UpdateChecker.getInstalledVersion(context);
        // The UpdateChecker is created here in the constructor; only loadFeed runs on the I/O
        // thread.
        Observable.fromCallable(new UpdateChecker()::loadFeed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updates -> {
                    feed = updates;
                    refresh();
                }, error -> Timber.w(error));
    }

    public void setShowIgnored(boolean showIgnored) {
        this.showIgnored = showIgnored;
        refresh();
    }

    private void refresh() {
        clear();
        for (UpdateChecker.Update update : feed) {
            // For example, with installed version 100, version 100 is hidden and 101 is shown
            // unless ignored ones are listed.
            if (showIgnored || update.version_code > installedVersion) {
                add(update);
            }
        }
        notifyDataSetChanged();
    }
}
