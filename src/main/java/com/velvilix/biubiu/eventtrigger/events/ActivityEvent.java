/*
 * Identifies an activity lifecycle event by the activity's class and stage. Equality is by value,
 * so a newly built key finds the listeners registered under an equal key in a dispatcher's map.
 */
package com.velvilix.biubiu.eventtrigger.events;

public final class ActivityEvent extends EventKey {
    public final Class activityClass;
    public final ActivityStage stage;

    public ActivityEvent(Class activityClass, ActivityStage state) {
        this.activityClass = activityClass;
        this.stage = state;
    }

    @Override
    public final boolean equals(Object anotherObject) {
        return this == anotherObject ? true : (anotherObject instanceof ActivityEvent) ? ((ActivityEvent) anotherObject).activityClass
                .equals(activityClass)
                && ((ActivityEvent) anotherObject).stage == stage
                : false;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the class name and the stage name, so keys that are equal always
        // hash alike.
        return (activityClass.getName() + stage.name()).hashCode();
    }
}
