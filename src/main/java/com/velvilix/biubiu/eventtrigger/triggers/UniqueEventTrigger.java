/*
 * Triggers whose equality is their runtime class, so a dispatcher's set holds at most one instance
 * of each subclass per event key.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

/**
 * 保证每一类Trigger只会触发一次
 */
public abstract class UniqueEventTrigger extends EventTrigger {
	@Override
	public final boolean equals(Object anotherObject) {
		// Any EventTrigger of the same class counts as equal. A second instance's register
		// therefore adds nothing, and unregister with any instance removes the stored one.
		return this == anotherObject ? true
				: (anotherObject instanceof EventTrigger) ? anotherObject
						.getClass().equals(getClass()) : false;
	}

	@Override
	public final int hashCode() {
		return getClass().hashCode();
	}
}
