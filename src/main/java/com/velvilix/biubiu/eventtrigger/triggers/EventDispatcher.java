/*
 * Shared listener registry for the dispatcher singletons. Each event key maps to a
 * CopyOnWriteArraySet of EventTrigger listeners. addListener and removeListener change the set for
 * a key. dispatch calls onEvent on every listener stored under a key equal to the event, so each
 * key class needs a matching equals and hashCode.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import com.velvilix.biubiu.eventtrigger.events.EventKey;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

abstract class EventDispatcher {
	protected ConcurrentHashMap listeners = new ConcurrentHashMap();

	protected final void dispatch(EventKey event) {
		CopyOnWriteArraySet copyOnWriteArraySet = (CopyOnWriteArraySet) listeners
				.get(event);
		if (copyOnWriteArraySet != null) {
			// The copy-on-write iterator walks a snapshot of the set. A listener can therefore
			// register or unregister inside onEvent without a ConcurrentModificationException, and
			// the change takes effect from the next dispatch.
			Iterator iterator = copyOnWriteArraySet.iterator();
			while (iterator.hasNext()) {
				EventTrigger listener = (EventTrigger) iterator.next();
				listener.onEvent(event);
			}
		}
	}

	final void addListener(EventKey event, EventTrigger listener) {
		CopyOnWriteArraySet concurrentSet = (CopyOnWriteArraySet) listeners
				.get(event);
		if (concurrentSet == null) {
			// putIfAbsent keeps whichever set another thread stored first. Re-reading the map
			// afterwards makes both threads add to that same set.
			listeners.putIfAbsent(event, new CopyOnWriteArraySet());
			concurrentSet = (CopyOnWriteArraySet) listeners.get(event);
		}
		// Membership uses the listener's equals, so at most one UniqueEventTrigger of each class
		// is stored per key.
		concurrentSet.add(listener);
		// Re-puts the set already stored for this key.
		listeners.put(event, concurrentSet);
	}

	final void removeListener(EventKey event, EventTrigger listener) {
		CopyOnWriteArraySet concurrentSet = (CopyOnWriteArraySet) listeners
				.get(event);
		if (concurrentSet != null) {
			// An emptied set stays in the map, and dispatch then iterates it without calling
			// anyone.
			concurrentSet.remove(listener);
			listeners.put(event, concurrentSet);
		}
	}
}
