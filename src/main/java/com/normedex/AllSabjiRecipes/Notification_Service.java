/*
 * Broadcast receiver that, on each broadcast, calls MainActivity.enablealarm with 60 and then
 * posts a notification only if the clock reads 8:10. Tapping the notification opens MainActivity
 * with its parent activities on the back stack.
 */
package com.normedex.AllSabjiRecipes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Notification_Service extends BroadcastReceiver {

    public static final int REQUEST_CODE=12345;

    public Notification_Service() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.enablealarm(context,1*60);

        GregorianCalendar calendar=new GregorianCalendar();
        // HOUR is the 12-hour field, so both 8:10 in the morning and 8:10 in the evening match.
        int hr12=calendar.get(Calendar.HOUR);
        int minute=calendar.get(Calendar.MINUTE);

        if (String.valueOf(hr12).equals("8")&&String.valueOf(minute).equals("10")) {
            Intent intent1 = new Intent(context, MainActivity.class);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addParentStack(MainActivity.class);
            taskStackBuilder.addNextIntent(intent1);
            // FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and
            // replaces its extras.
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.notification_title))
                    .setContentText(context.getResources().getString(R.string.notification_content))
                    .setTicker(context.getResources().getString(R.string.notification_tricker))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 each time, so a new notification replaces the previous one rather than
            // stacking; auto-cancel removes it when tapped.
            notificationManager.notify(0, notification);

        }
    }

}
