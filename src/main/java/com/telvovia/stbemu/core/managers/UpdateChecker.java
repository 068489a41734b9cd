/*
 * Checks an HTTP update feed for releases newer than the installed app, and works out when the
 * next scheduled check falls. checkForUpdates wraps the blocking work in a cold Observable. That
 * work records the check time, reads the installed versionCode, downloads the feed through the
 * shared OkHttp client, parses it with Gson, and keeps releases with a higher version code.
 * getNextCheckTime turns the stored day and time settings into the next matching moment.
 */
package com.telvovia.stbemu.core.managers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.garveria.stb.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Reads the update feed named by R.string.update_feed_url (a JSON list of releases) and reports
 * the releases newer than the installed version; the check time is kept in "update_settings".
 */
public class UpdateChecker {

    /**
     * The field names match the feed's JSON keys, which Gson maps by name.
     */
    public static final class Update {
        public int version_code;
        public String version_name;
        public String description;

        @Override
        public String toString() {
            return version_name + " - " + description;
        }
    }

    public static final class Result {
        public final List<Update> updates;

        Result(List<Update> updates) {
            this.updates = updates;
        }
    }

    public Observable<Result> checkForUpdates() {
        // fromCallable does nothing until subscribed and runs on the subscribing thread. Each
        // subscription checks again, and an IOException from loadFeed reaches onError.
        return Observable.fromCallable(() -> {
            Context context = App.getInstance();
            // The timestamp is saved before the download, so a failed check still counts as a
            // check.
            context.getSharedPreferences("update_settings", Context.MODE_PRIVATE).edit()
                    .putLong("last_check_timestamp", System.currentTimeMillis()).apply();
            int installed = getInstalledVersion(context);
            List<Update> updates = new ArrayList<>();
            for (Update update : loadFeed()) {
                // Feed order is kept. For example, with installed version 40, releases 39, 41 and
                // 42 give 41 and 42.
                if (update.version_code > installed) {
                    updates.add(update);
                }
            }
            Timber.i("%d updates found", updates.size());
            return new Result(updates);
        });
    }

    /**
     * Every release listed in the feed, blocking.
     */
    public List<Update> loadFeed() throws IOException {
        String url = App.getInstance().getString(R.string.update_feed_url);
        OkHttpClient client = Injector.networkModule.httpClient.get(Injector.networkModule.networkCache);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx response becomes an IOException. try-with-resources closes the response on
            // every path.
            if (!response.isSuccessful()) {
                throw new IOException("Update feed: HTTP " + response.code());
            }
            List<Update> feed = new Gson().fromJson(response.body().charStream(),
                    new TypeToken<List<Update>>() {}.getType());
            // An empty document or a JSON null makes Gson return null, which becomes an empty list
            // here.
            return feed != null ? feed : new ArrayList<>();
        }
    }

    public static int getInstalledVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so every release with a positive code is
            // reported.
            return 0;
        }
    }

    /**
     * The first of the chosen week days (Calendar.DAY_OF_WEEK numbers, "1:3:5") at the chosen time
     * ("HH:mm") that lies in the future; every day counts when none is chosen.
     */
    public Calendar getNextCheckTime() {
        String timeToInstall = AppBootstrap.getInstance().getUpdateSettings().time_to_install;
        String daysToInstall = AppBootstrap.getInstance().getUpdateSettings().days_to_install;
        // A missing time gives a one-element array, so both hour and minute fall back to 0. For
        // example, "7" gives 07:00.
        String[] time = (timeToInstall != null ? timeToInstall : "").split(":");
        // Colons around the list make contains match whole day numbers: ":1:3:5:" contains ":3:"
        // but not ":2:". An empty setting gives "::", which accepts any day.
        String days = ":" + (daysToInstall != null ? daysToInstall : "") + ":";
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, parse(time, 0));
        next.set(Calendar.MINUTE, parse(time, 1));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        // Eight tries cover today plus the next seven days. Example: now is Tuesday (day 3) at
        // 10:00, with time "08:00" and days "3". Today's 08:00 has already passed, so the loop
        // reaches next Tuesday 08:00 on the eighth try. If no day ever matches, the result is
        // eight days ahead.
        for (int i = 0; i < 8; i++) {
            if (next.after(now) && (days.equals("::") || days.contains(":" + next.get(Calendar.DAY_OF_WEEK) + ":"))) {
                break;
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    private static int parse(String[] parts, int index) {
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
