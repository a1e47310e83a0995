/*
 * Wraps store.createPackage(pkgId) in a Runnable, so the call runs later on whatever thread
 * executes the task.
 */
package com.leo.stat.internal;

class CreatePackageTask implements Runnable {
	final PackageDataStore store;
	final String pkgId;

	CreatePackageTask(PackageDataStore store, String pkgId) {
		this.store = store;
		this.pkgId = pkgId;
	}

	@Override
	public void run() {
		store.createPackage(pkgId);
	}
}
