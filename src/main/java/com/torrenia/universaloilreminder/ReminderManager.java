/*
 * Schedules the next reminder. It reads the day-count setting (default 30), cancels any pending
 * alarm for ReminderReceiver and sets a new one that many days ahead at the current clock time. It
 * returns itself so calls can be chained.
 */
package com.torrenia.universaloilreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class ReminderManager {

    Context context;

    public ReminderManager(Context context) {
        this.context = context;

    }

    public ReminderManager instantiateReminder() {
        String notificationDays = PreferenceManager.getDefaultSharedPreferences(this.context).getString
                ("notification_days", "30");

        int daysDelay = Integer.valueOf(notificationDays);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysDelay);

        Intent notificationIntent = new Intent(this.context, ReminderReceiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, notificationIntent, 0);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops the earlier alarm matched by the same intent and request code, so
        // only one reminder stays pending.
        alarmManager.cancel(broadcast);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);

        Log.v("APP", "ReminderManager");
        return this;
    }

}
