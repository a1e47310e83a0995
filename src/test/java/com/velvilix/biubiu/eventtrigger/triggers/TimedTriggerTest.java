/*
 * Verifies that the alarms scheduled at application start deliver each timed event to a listener
 * registered for it. The helper registers one anonymous EventTrigger for the given keys and fires
 * every scheduled alarm's PendingIntent once. It then idles the main looper so the broadcasts are
 * handled, unregisters, and returns what was heard.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import com.velvilix.biubiu.eventtrigger.events.EventKey;
import com.velvilix.biubiu.eventtrigger.events.TimedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start sets the three timed alarms; an alarm's broadcast reaches the
 * manifest's TimedTriggerReceiver and TimedDispatcher hands the DAY event to its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedTriggerTest {

	@Test
	public void theDayAlarmReachesATimedEventListener() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		// The count is read before any alarm has been sent, so it reflects only what the
		// application scheduled on its own.
		assertEquals(3, alarms.getScheduledAlarms().size());

		// All three alarms fire but only DAY is registered, so exactly one event is expected; the
		// other two find no listener.
		List<EventKey> heard = heardAfterTheAlarms(TimedEvent.DAY);
		assertEquals(1, heard.size());
		assertEquals(TimedEvent.DAY, heard.get(0));
	}

	@Test
	public void theHalfAndQuarterDayAlarmsReachTheirListeners() throws Exception {
		// The same alarms fire with two keys registered; delivery order follows the alarm list, so
		// membership is checked instead of position.
		List<EventKey> heard = heardAfterTheAlarms(TimedEvent.HALF_DAY, TimedEvent.QUARTER_DAY);
		assertEquals(2, heard.size());
		assertTrue(heard.contains(TimedEvent.HALF_DAY));
		assertTrue(heard.contains(TimedEvent.QUARTER_DAY));
	}

	/** What a listener of these events hears when each scheduled alarm goes off once. */
	private static List<EventKey> heardAfterTheAlarms(EventKey... events) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		final List<EventKey> heard = new ArrayList<EventKey>();
		EventTrigger listener = new EventTrigger() {
			@Override
			public void onEvent(EventKey event) {
				heard.add(event);
			}
		};
		for (EventKey event : events) {
			listener.register(event);
		}
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// send() fires the PendingIntent the app scheduled, just as AlarmManager would when
			// the alarm time came.
			alarm.operation.send();
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (EventKey event : events) {
			// Unregistering stops these listeners from receiving events fired in other tests.
			listener.unregister(event);
		}
		return heard;
	}
}
