/*
 * Base type of the keys that EventTrigger.register accepts and that dispatchers map to listener
 * sets.
 */
package com.velvilix.biubiu.eventtrigger.events;

public abstract class EventKey {}
