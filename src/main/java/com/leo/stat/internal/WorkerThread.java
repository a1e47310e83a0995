package com.leo.stat.internal;

import android.os.HandlerThread;

/**
 * The thread on which a store puts its events and writes its packages.
 */
class WorkerThread extends HandlerThread {
	final DataStore store;

	WorkerThread(DataStore store, String name, int priority) {
		super(name, priority);
		this.store = store;
	}

	@Override
	protected void onLooperPrepared() {
		StatLogger.info(store.logTag(), "worker thread " + getName() + " started");
	}
}
