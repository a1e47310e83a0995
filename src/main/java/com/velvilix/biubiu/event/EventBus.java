package com.velvilix.biubiu.event;

/**
 * The app's one event bus, under both names its callers use (getDefault, getInstance). Hands on
 * to EventBus 2: a registered object's public onEventMainThread(T) methods receive each posted
 * event of type T (or a subtype) on the main thread, whichever thread posted it.
 */
public final class EventBus extends de.greenrobot.event.EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }
}
