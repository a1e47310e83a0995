/*
 * Singleton dispatcher for fragment events. It has no register step: events arrive only when code
 * calls fire with a fragment class and stage.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import com.velvilix.biubiu.eventtrigger.events.FragmentEvent;
import com.velvilix.biubiu.eventtrigger.events.FragmentStage;

public final class FragmentDispatcher extends EventDispatcher {
	private static FragmentDispatcher INSTANCE = new FragmentDispatcher();

	private FragmentDispatcher() {
	}

	public static FragmentDispatcher getInstance() {
		return INSTANCE;
	}

	public final void fire(Class fragmentClass, FragmentStage state) {
		dispatch(new FragmentEvent(fragmentClass, state));
	}
}
