/*
 * Turns Android activity lifecycle callbacks into ActivityEvent keys for a single
 * ActivityDispatcher. The created, resumed, paused and destroyed callbacks each build a new key
 * from the activity's runtime class and the stage, then dispatch it. The started, stopped and
 * save-state callbacks send nothing.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvilix.biubiu.eventtrigger.events.ActivityEvent;
import com.velvilix.biubiu.eventtrigger.events.ActivityStage;

final class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
	final ActivityDispatcher dispatcher;

	ActivityLifecycleAdapter(ActivityDispatcher sub) {
		dispatcher = sub;
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle bundle) {
		// getClass() returns the concrete subclass. Listeners must therefore register with that
		// exact class, because a key built with a superclass does not match.
		dispatcher.dispatch(new ActivityEvent(activity.getClass(),
				ActivityStage.ONCREATE));
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		dispatcher.dispatch(new ActivityEvent(activity.getClass(),
				ActivityStage.ONDESTORY));
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		dispatcher.dispatch(new ActivityEvent(activity.getClass(),
				ActivityStage.ONPAUSE));
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		dispatcher.dispatch(new ActivityEvent(activity.getClass(),
				ActivityStage.ONRESUME));
	}

	/**
	 * ActivityStage has no value for this callback or for started or stopped, so these are left
	 * empty.
	 */
	@Override
	public final void onActivitySaveInstanceState(Activity activity,
												  Bundle outState) {
	}

	@Override
	public final void onActivityStarted(Activity activity) {
	}

	@Override
	public final void onActivityStopped(Activity activity) {
	}
}
