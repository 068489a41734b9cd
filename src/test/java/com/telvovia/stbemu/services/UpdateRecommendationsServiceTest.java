/*
 * Checks the recommendation cards posted for profiles by replaying a chain of service starts by
 * hand. MainActivity's startup records a start of TaskSchedulerService, whose handler records a
 * start of UpdateRecommendationsService, whose handler posts the notifications. Robolectric does
 * not run started services, so nextStarted finds each recorded intent and the test builds and runs
 * the service itself. Four profiles exist, and the cards must cover the first three in order.
 */
package com.telvovia.stbemu.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.setup.AppBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateRecommendationsServiceTest {
    /** MainActivity starts the scheduler, which starts the recommendations: cards for the first three of four profiles. */
    @Test
    public void recommendsFirstThreeProfiles() {
        String[] names = {"Default", "Second", "Third", "Fourth"};
        // Index 0 is the existing default profile. The zeros are replaced as the other profiles
        // are saved and receive ids.
        Long[] ids = {AppBootstrap.getInstance().profile.id, 0L, 0L, 0L};
        for (int i = 1; i < 4; i++) {
            Profile profile = (Profile) AppBootstrap.getInstance().createProfile(names[i]);
            profile.save();
            ids[i] = profile.id;
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent scheduler = nextStarted(TaskSchedulerService.class);
        Robolectric.buildService(TaskSchedulerService.class, scheduler).create().get().onHandleIntent(scheduler);
        Intent update = nextStarted(UpdateRecommendationsService.class);
        Robolectric.buildService(UpdateRecommendationsService.class, update).create().get().onHandleIntent(update);

        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(manager).size());
        for (int i = 0; i < 3; i++) {
            Notification card = shadowOf(manager).getNotification(i);
            assertEquals(names[i], card.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(Notification.CATEGORY_RECOMMENDATION, card.category);
            assertEquals("iptv-portals", card.getGroup());
            // Only the first card carries the group summary flag.
            assertEquals(i == 0, (card.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
            Intent open = shadowOf(card.contentIntent).getSavedIntents()[0];
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // Each card reopens MainActivity with its profile's id. getLongExtra returns 0 when
            // the extra is absent.
            assertEquals((long) ids[i], open.getLongExtra("profile-id", 0));
        }
    }

    static Intent nextStarted(Class<?> service) {
        // Takes recorded service starts in order and skips other services until one for the
        // requested class appears. Skipped intents are consumed and are gone for later calls.
        for (Intent intent; (intent = shadowOf(App.getInstance()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service + " not started");
    }
}
