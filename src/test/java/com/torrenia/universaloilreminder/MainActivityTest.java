/*
 * Checks what a fresh MainActivity shows and the reminder chain: starting the activity, firing the
 * alarm and a boot broadcast each leave exactly one RTC_WAKEUP alarm aimed at ReminderReceiver.
 * The alarm and notification services are read through Robolectric shadows of the test
 * application. Nothing fires on its own here: fireAlarm and idling the looper drive each step.
 */
package com.torrenia.universaloilreminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.concurrent.TimeUnit;

/** The start and the reminder chain, as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so each test gets its own shadow reference.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void startShowsTheEmptyListUnderTheAppName() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("Universal Oil Reminder", main.getSupportActionBar().getTitle());
		assertEquals(0, ((RecyclerView) main.findViewById(R.id.slv_oil_items)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_floating_action).getVisibility());
	}

	@Test
	public void startSetsOneReminderThirtyDaysAhead() {
		Robolectric.buildActivity(MainActivity.class).setup();

		// Exactly one alarm is set, 30 days ahead.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertReminderInDays(alarms.peekNextScheduledAlarm(), 30);
	}

	@Test
	public void firedReminderNotifiesAndSetsTheNextOne() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Firing sends the alarm's pending intent, and idling lets the receiver run.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Universal Oil Reminder", shadowOf(notification).getContentTitle());
		assertEquals("Have you checked your oil gauges recently?", shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// Still one alarm: the receiver replaces the reminder and does not add a second.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void bootSetsTheReminder() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, alarms.getScheduledAlarms().size());
		assertReminderInDays(alarms.peekNextScheduledAlarm(), 30);

		// The day count is stored as a string; with "7", a second boot replaces the 30-day alarm
		// with a 7-day one.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_days", "7").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertReminderInDays(alarms.peekNextScheduledAlarm(), 7);
	}

	private void assertReminderInDays(ScheduledAlarm alarm, int days) {
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The two-hour delta absorbs the time between scheduling and this check, against for
		// example 30 days = 2,592,000,000 ms.
		assertEquals(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days), alarm.getTriggerAtMs(), TimeUnit.HOURS.toMillis(2));
		assertEquals(ReminderReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
