package com.velvilix.biubiu.eventtrigger.triggers;

import com.velvilix.biubiu.eventtrigger.events.TimedEvent;

/**
 * Holds TimedEvent listeners. TimedTriggerReceiver passes alarm actions in through dispatchAction.
 */
public final class TimedDispatcher extends EventDispatcher {
	private static TimedDispatcher INSTANCE = new TimedDispatcher();

	private TimedDispatcher() {
	}

	public static TimedDispatcher getInstance() {
		return INSTANCE;
	}

	protected final void dispatchAction(String action) {
		if ("com.velvilix.biubiu.action.TIMEDTIRGGER_DAY".equals(action)) {
			dispatch(TimedEvent.DAY);
		}
	}
}
