/*
 * The stages that callers pass with a fragment class to FragmentDispatcher.fire.
 */
package com.velvilix.biubiu.eventtrigger.events;

public enum FragmentStage {
    ONCREATE,
    ONRESUME,
    ONPAUSE,
    ONDESTORY,
    ONCREATEVIEW,
    ONVIEWCREATED,
    ONDESTORYVIEW,
    ONSHOW,
    ONHIDE,
}
