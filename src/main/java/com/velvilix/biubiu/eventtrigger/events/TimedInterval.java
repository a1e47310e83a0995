/*
 * The package-private interval held by each TimedEvent constant.
 */
package com.velvilix.biubiu.eventtrigger.events;

enum TimedInterval {
	QUARTER_DAY, HALF_DAY, DAY
}
