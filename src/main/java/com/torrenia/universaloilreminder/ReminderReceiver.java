/*
 * Handles the reminder alarm by posting a notification that opens MainActivity. It then asks
 * ReminderManager for the next alarm, so each firing schedules the following one and the reminders
 * repeat every configured interval.
 */
package com.torrenia.universaloilreminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
        //Sets the next alarm
        new ReminderManager(context).instantiateReminder();
    }

    private void showNotification(final Context context) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_reminder_notification)
                .setContentTitle("Universal Oil Reminder")
                .setContentText("Have you checked your oil gauges recently?");

        mBuilder.setContentIntent(contentIntent);
        // Plays only the default notification sound; no vibration or light defaults are requested.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Tapping the notification both opens MainActivity and removes the notification.
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a new reminder replaces an earlier one still on screen rather than
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
