/*
 * Connectivity event key. The private constructor makes INSTANCE the only instance, so registering
 * and dispatching both use that one object.
 */
package com.velvilix.biubiu.eventtrigger.events;

public final class ConnectivityEvent extends EventKey {
	public static final ConnectivityEvent INSTANCE = new ConnectivityEvent(
			ConnectivityType.NETWORK_CONNECT);
	private ConnectivityType type;

	private ConnectivityEvent(ConnectivityType type) {
		this.type = type;
	}

	@Override
	public final boolean equals(Object anotherObject) {
		return this == anotherObject ? true
				: (anotherObject instanceof ConnectivityEvent) ? ((ConnectivityEvent) anotherObject).type
						.equals(type)
						: false;
	}

	@Override
	public final int hashCode() {
		return type.name().hashCode();
	}
}
