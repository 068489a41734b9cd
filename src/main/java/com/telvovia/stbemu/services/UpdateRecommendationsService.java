/*
 * Posts up to three recommendation notifications built from the stored Profile records each time
 * it handles an intent, on Android 5 and later only. The constructor injects the repository, which
 * onHandleIntent then reads, so the injector must be ready before the service is created. For each
 * profile, one shared RecommendationCard is refilled, a back-stack PendingIntent to MainActivity
 * carrying the profile id is built, and a grouped, ongoing notification is posted under an id
 * equal to its position.
 */
package com.telvovia.stbemu.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.recommendations.RecommendationCard;
import com.garveria.stb.R;

import java.io.IOException;
import java.util.List;

import logging.util.Log2;

public class UpdateRecommendationsService extends IntentService
{
    /**
     * Set by the injector in the constructor; onHandleIntent fails if injection did not fill it.
     */
    protected DatabaseManager repository;

    public UpdateRecommendationsService() {
        super("RecommendationService");
        Injector.component.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log2.debug("Updating recommendation cards");

        // Recommendation notifications need API 21, so older devices return before the repository
        // is queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log2.debug("Only available on Android 5+");
            return;
        }

        // Every row is loaded, but the list order decides which three profiles become cards.
        List<Profile> recommendations = repository.getAll(Profile.class);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // keeps the IOException handler below reachable
            if (false) {
                throw (IOException) null;
            }

            // A single card is reused for every profile; each field is overwritten per pass, and
            // the extras key is replaced rather than added to.
            RecommendationCard recommendationCard = new RecommendationCard();
            recommendationCard.context = getApplicationContext();

            int count = 0;
            for (Profile recommendation: recommendations) {

                Log2.debug("Recommendation - %s", recommendation.name);

                String appName = getApplicationContext().getString(R.string.app_name);
                String title = recommendation.name;
                recommendationCard.backgroundUri = recommendation.screenshot;
                // The first card is the group summary, and priority counts down as 3, 2, 1 for
                // count 0, 1, 2.
                recommendationCard.groupSummary = count == 0;
                recommendationCard.priority = 3 - count;
                recommendationCard.title = title;
                recommendationCard.smallIcon = R.drawable.ic_live_tv_black_18dp;
                recommendationCard.description = appName;

                Intent profileIntent = new Intent(this, MainActivity.class);
                profileIntent.putExtra("profile-id", recommendation.id);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(profileIntent);
                // Because this action is set before getPendingIntent, each profile's intent
                // differs, so with request code 0 and FLAG_UPDATE_CURRENT the profiles do not
                // share one PendingIntent.
                profileIntent.setAction(Long.toString(recommendation.id));
                recommendationCard.contentIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                recommendationCard.largeIcon = BitmapFactory.decodeResource(
                        recommendationCard.context.getResources(),
                        R.drawable.logo_256);
                // The background URI is also stored in extras under this key, and setExtras below
                // attaches them to the notification.
                recommendationCard.extras.putString("android.backgroundImageUri", recommendationCard.backgroundUri);

                Notification notification = new NotificationCompat.BigPictureStyle(
                        new NotificationCompat.Builder(recommendationCard.context)
                        .setGroup("iptv-portals")
                        .setGroupSummary(recommendationCard.groupSummary)
                        .setContentTitle(recommendationCard.title)
                        .setContentText(recommendationCard.description)
                        .setPriority(recommendationCard.priority)
                        .setLocalOnly(true)
                        .setOngoing(true)
                        .setColor(recommendationCard.context.getResources().getColor(R.color.banner_background))
                        .setCategory(Notification.CATEGORY_RECOMMENDATION)
                        .setLargeIcon(recommendationCard.largeIcon)
                        .setSmallIcon(recommendationCard.smallIcon)
                        .setContentIntent(recommendationCard.contentIntent)
                        .setExtras(recommendationCard.extras)).build();

                try {
                    // Update the recommendation.
                    notificationManager.notify(count, notification);
                } catch (RuntimeException e) {
                    Log2.exception(e);
                }

                // count advances even when notify failed, so a failed post still uses up one of
                // the three slots.
                if (++count >= 3) break;
            }
        } catch (IOException e) {
            Log2.debug("Unable to update recommendation");
            Log2.exception(e);
        }
    }
}
