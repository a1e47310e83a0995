/*
 * Wraps store.removePackage(pkgId) in a Runnable, so the removal runs later on whatever thread
 * executes the task.
 */
package com.leo.stat.internal;

class RemovePackageTask implements Runnable {
	final PackageDataStore store;
	final String pkgId;

	RemovePackageTask(PackageDataStore store, String pkgId) {
		this.store = store;
		this.pkgId = pkgId;
	}

	@Override
	public void run() {
		store.removePackage(pkgId);
	}
}
