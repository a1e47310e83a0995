/*
 * Periodic event keys. The private constructor limits the instances to QUARTER_DAY, HALF_DAY and
 * DAY. TimedDispatcher.dispatchAction sends one of these when the matching alarm broadcast
 * arrives.
 */
package com.velvilix.biubiu.eventtrigger.events;

public final class TimedEvent extends EventKey {
	public static final TimedEvent QUARTER_DAY = new TimedEvent(
			TimedInterval.QUARTER_DAY);
	public static final TimedEvent HALF_DAY = new TimedEvent(
			TimedInterval.HALF_DAY);
	public static final TimedEvent DAY = new TimedEvent(TimedInterval.DAY);
	private TimedInterval interval;

	private TimedEvent(TimedInterval interval) {
		this.interval = interval;
	}

	@Override
	public final boolean equals(Object anotherObject) {
		return this == anotherObject ? true
				: (anotherObject instanceof TimedEvent) ? ((TimedEvent) anotherObject).interval
						.equals(interval) : false;
	}

	@Override
	public final int hashCode() {
		// Keys with equal intervals hash alike, because the hash comes from the enum name.
		return interval.name().hashCode();
	}
}
