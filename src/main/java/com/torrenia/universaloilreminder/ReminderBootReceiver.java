/*
 * Schedules the reminder alarm whenever a broadcast reaches it, without checking the intent's
 * action. The alarm is set the configured number of days from now so that ReminderReceiver fires
 * then. A stored setting that is not a whole number makes Integer.valueOf throw.
 */
package com.torrenia.universaloilreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class ReminderBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The same setting ReminderManager reads. Uses 30 when no value was stored. For example, 30
        // puts the alarm 30 days ahead at the same clock time.
        int notificationDays = Integer.valueOf(prefs.getString("notification_days", "30"));

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, notificationDays);

        Intent notificationIntent = new Intent(context, ReminderReceiver.class);
        // This uses the same target class, request code 0 and flags as ReminderManager, so both
        // build a matching PendingIntent. set then replaces any alarm already pending for it
        // instead of adding a second.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
                notificationIntent, 0);

        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                broadcast);
    }
}
