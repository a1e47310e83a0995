package com.velvilix.biubiu.eventtrigger.triggers;

import com.velvilix.biubiu.eventtrigger.events.ActivityEvent;
import com.velvilix.biubiu.eventtrigger.events.ConnectivityEvent;
import com.velvilix.biubiu.eventtrigger.events.EventKey;
import com.velvilix.biubiu.eventtrigger.events.FragmentEvent;
import com.velvilix.biubiu.eventtrigger.events.TimedEvent;

/**
 * Base for listeners. register and unregister route a key to the dispatcher that matches its
 * subtype and return this for chaining.
 */
public abstract class EventTrigger {

	protected static final String TAG = EventTrigger.class.getSimpleName();

	/**
	 * register an event
	 *
	 * @param event the event to register
	 * @return itself
	 */
	public final EventTrigger register(EventKey event) {
		// instanceof is false for null, so a null key or an unknown EventKey subtype registers
		// nothing.
		if (event instanceof ActivityEvent) {
			ActivityDispatcher.getInstance().addListener(
					(ActivityEvent) event, this);
		} else if (event instanceof ConnectivityEvent) {
			ConnectivityDispatcher.getInstance().addListener(
					(ConnectivityEvent) event, this);
		} else if (event instanceof TimedEvent) {
			TimedDispatcher.getInstance().addListener((TimedEvent) event, this);
		} else if (event instanceof FragmentEvent) {
			FragmentDispatcher.getInstance().addListener(
					(FragmentEvent) event, this);
		}
		return this;
	}

	/**
	 * unregister an event
	 *
	 * @param event the event to unregister
	 * @return itself
	 */
	public final EventTrigger unregister(EventKey event) {
		// Removal matches by the key's and the listener's equals, so an equal key built later also
		// works.
		if (event instanceof ActivityEvent) {
			ActivityDispatcher.getInstance().removeListener(
					(ActivityEvent) event, this);
		} else if (event instanceof ConnectivityEvent) {
			ConnectivityDispatcher.getInstance().removeListener(
					(ConnectivityEvent) event, this);
		} else if (event instanceof TimedEvent) {
			TimedDispatcher.getInstance().removeListener((TimedEvent) event,
					this);
		} else if (event instanceof FragmentEvent) {
			FragmentDispatcher.getInstance().removeListener(
					(FragmentEvent) event, this);
		}
		return this;
	}

	/**
	 * sub-class must override this method to provide actions after an event is
	 * occurred
	 *
	 * @param event the event that occurred
	 */
	public abstract void onEvent(EventKey event);
}
