/*
 * Runs the periodic background work on the IntentService worker thread by starting the
 * recommendations update and then scheduling itself again, which forms a half-hour loop that needs
 * only the first start.
 */
package com.telvovia.stbemu.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import timber.log.Timber;

/**
 * Started by MainActivity: refreshes the TV recommendations now and again every half hour.
 */
public class TaskSchedulerService extends IntentService {

    public TaskSchedulerService() {
        super("TaskSchedulerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d("Running scheduled tasks");
        // The refresh runs in its own service, so this handler only triggers it and returns.
        startService(new Intent(this, UpdateRecommendationsService.class));

        // Same request code and intent each run give the same PendingIntent, so each new alarm
        // replaces the pending one instead of adding another.
        PendingIntent next = PendingIntent.getService(this, 0, new Intent(this, TaskSchedulerService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // One-shot alarm on the elapsed clock; it does not wake the device, so on a sleeping
        // device it fires at the next wake-up.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR, next);
    }
}
