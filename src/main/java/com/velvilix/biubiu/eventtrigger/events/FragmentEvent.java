/*
 * Identifies a fragment event by the fragment's class and stage. Equality is by value, so the key
 * built by FragmentDispatcher.fire matches a key a listener registered earlier.
 */
package com.velvilix.biubiu.eventtrigger.events;

public final class FragmentEvent extends EventKey {
	public final Class fragmentClass;
	public final FragmentStage stage;

	public FragmentEvent(Class fragmentClass, FragmentStage stage) {
		this.fragmentClass = fragmentClass;
		this.stage = stage;
	}

	@Override
	public final boolean equals(Object anotherObject) {
		return this == anotherObject ? true
				: (anotherObject instanceof FragmentEvent) ? ((FragmentEvent) anotherObject).fragmentClass
						.equals(fragmentClass)
						&& ((FragmentEvent) anotherObject).stage == stage
						: false;
	}

	@Override
	public final int hashCode() {
		// The hash comes from the class name plus the stage name, which keeps it consistent with
		// equals.
		return (fragmentClass.getName() + stage.name()).hashCode();
	}
}
