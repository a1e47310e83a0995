/*
 * Singleton dispatcher for ActivityEvent keys. The register method connects Android lifecycle
 * callbacks to its dispatch.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import android.app.Application;

public final class ActivityDispatcher extends EventDispatcher {
	private static ActivityDispatcher INSTANCE = new ActivityDispatcher();

	private ActivityDispatcher() {
	}

	public static ActivityDispatcher getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call adds one more adapter, so calling it twice delivers every activity event twice.
	 */
	public final void register(Application application) {
		application
				.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter(
						this));
	}
}
