/*
 * Turns three repeating alarms into TimedEvent dispatches. register sets one inexact repeating
 * alarm per action string, aimed at TimedTriggerReceiver. That receiver passes the action it gets
 * to dispatchAction, which maps it back to the DAY, HALF_DAY or QUARTER_DAY key and dispatches
 * that key.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.velvilix.biubiu.eventtrigger.events.TimedEvent;

public final class TimedDispatcher extends EventDispatcher {
	private static TimedDispatcher INSTANCE = new TimedDispatcher();

	private TimedDispatcher() {
	}

	public static TimedDispatcher getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets the repeating alarms whose broadcasts TimedTriggerReceiver passes in. Each call replaces
	 * the alarms set before.
	 */
	public final void register(Application application) {
		AlarmManager alarms = (AlarmManager) application.getSystemService(Application.ALARM_SERVICE);
		String[] actions = {"com.velvilix.biubiu.action.TIMEDTIRGGER_DAY",
				"com.velvilix.biubiu.action.TIMEDTIRGGER_HALF_DAY",
				"com.velvilix.biubiu.action.TIMEDTIRGGER_QUARTER_DAY"};
		// These line up with actions by index: one day, half a day, and half of the half day,
		// which is six hours.
		long[] intervals = {AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_HALF_DAY,
				AlarmManager.INTERVAL_HALF_DAY / 2};
		for (int i = 0; i < actions.length; i++) {
			Intent intent = new Intent(actions[i]).setClass(application, TimedTriggerReceiver.class);
			// Request code i is different for each action, so the three PendingIntents stay apart.
			// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same code and intent
			// instead of adding a new one.
			PendingIntent operation = PendingIntent.getBroadcast(application, i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// ELAPSED_REALTIME counts from boot and does not wake the device. The first alarm
			// fires one interval from now, for example six hours from now for the quarter-day
			// action.
			alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + intervals[i], intervals[i], operation);
		}
	}

	/**
	 * A null or unknown action fails every equals check and dispatches nothing.
	 */
	protected final void dispatchAction(String action) {
		if ("com.velvilix.biubiu.action.TIMEDTIRGGER_DAY".equals(action)) {
			dispatch(TimedEvent.DAY);
		} else if ("com.velvilix.biubiu.action.TIMEDTIRGGER_HALF_DAY".equals(action)) {
			dispatch(TimedEvent.HALF_DAY);
		} else if ("com.velvilix.biubiu.action.TIMEDTIRGGER_QUARTER_DAY".equals(action)) {
			dispatch(TimedEvent.QUARTER_DAY);
		}
	}
}
