/*
 * These are the lifecycle stages that ActivityLifecycleAdapter puts into an ActivityEvent.
 */
package com.velvilix.biubiu.eventtrigger.events;

public enum ActivityStage {
    ONCREATE,
    ONRESUME,
    ONPAUSE,
    ONDESTORY,
}
