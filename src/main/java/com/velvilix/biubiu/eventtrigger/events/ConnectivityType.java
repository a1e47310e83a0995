/*
 * The package-private kind of change held inside a ConnectivityEvent.
 */
package com.velvilix.biubiu.eventtrigger.events;

enum ConnectivityType {
	NETWORK_CONNECT
}
