/*
 * Tests the alarm-driven notification flow. Building HomeActivity schedules a one-shot alarm about
 * 60 s ahead, and its PendingIntent broadcasts to Notification_Service. The helper takes that
 * alarm, sets the default time zone so the local clock reads the requested time, and fires the
 * broadcast. It then checks that the receiver scheduled a new broadcast alarm and returns whatever
 * notifications were posted. At 8:10 one notification is expected and at 8:11 none. The repeating
 * alarm set by either enablealarm method reaches the same receiver.
 */
package com.normedex.AllSabjiRecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the helper and the tests. getNextScheduledAlarm removes the alarm it returns,
     * while peekNextScheduledAlarm leaves it scheduled.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /** Fires the alarm that HomeActivity set, with the clock reading hour:minute:30. */
    private List<Notification> fireHomeAlarmAt(int hour, int minute) throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(Notification_Service.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm was just removed, so a null peek proves HomeActivity scheduled exactly one
        // alarm.
        assertNull(alarms.peekNextScheduledAlarm());
        // The trigger time must be within 1 s of now plus 60 s.
        assertEquals(System.currentTimeMillis() + 60 * 1000L, alarm.triggerAtTime, 1000);
        long halfDay = 12 * 3600 * 1000L;
        // The offset makes local time equal hour:minute:30 modulo 12 h, which also keeps it small
        // enough for the int cast. Example: at 20:00:00 UTC with a target of 8:10:30, the
        // difference is -11:49:30, floorMod gives 0:10:30, and local time becomes 20:10:30, which
        // is 8:10:30 on a 12-hour clock. The :30 keeps the clock mid-minute, so a few seconds of
        // run time cannot cross into the next minute.
        long offset = Math.floorMod((hour * 3600 + minute * 60 + 30) * 1000L - System.currentTimeMillis(), halfDay);
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
        try {
            alarm.operation.send();
            // Idling runs the delivered broadcast on the main thread before the notifications are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TimeZone.setDefault(before);
        }
        // The receiver must have re-armed itself with another broadcast alarm.
        assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isBroadcastIntent());
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmBroadcastAt810PostsNotificationOpeningGalleryAndRearms() throws Exception {
        List<Notification> posted = fireHomeAlarmAt(8, 10);
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(context.getString(R.string.notification_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(context.getString(R.string.notification_content), shadowOf(notification).getContentText().toString());
        assertEquals(context.getString(R.string.notification_tricker), notification.tickerText.toString());
        // The content intent may carry several intents; the last one is the screen that opens,
        // which must be MainActivity.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
    }

    @Test
    public void alarmBroadcastAtAnotherMinuteRearmsWithoutNotification() throws Exception {
        assertEquals(0, fireHomeAlarmAt(8, 11).size());
    }

    @Test
    public void enableAlarmSetsMinuteRepeatingAlarm() throws Exception {
        // The same checks run for both enablealarm methods. Each pass removes every alarm it
        // checks, so the second pass starts with none scheduled.
        for (Runnable enable : new Runnable[]{() -> HomeActivity.enablealarm(context), () -> MainActivity.enablealarm(context)}) {
            enable.run();
            ShadowAlarmManager.ScheduledAlarm repeating = alarms.getNextScheduledAlarm();
            // The repeat interval is 60,000 ms, one minute.
            assertEquals(60 * 1000L, repeating.interval);
            assertNull(alarms.peekNextScheduledAlarm());
            repeating.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            // Notification_Service received it: it re-armed its one-shot alarm.
            assertEquals(System.currentTimeMillis() + 60 * 1000L, alarms.getNextScheduledAlarm().triggerAtTime, 1000);
        }
    }
}
