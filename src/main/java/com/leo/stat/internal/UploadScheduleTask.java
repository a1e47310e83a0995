package com.leo.stat.internal;

/**
 * Runs on the upload thread: sends the package files waiting in the store's folder, oldest first.
 */
class UploadScheduleTask implements Runnable {
	final PackageDataStore store;

	UploadScheduleTask(PackageDataStore store) {
		this.store = store;
	}

	@Override
	public void run() {
		store.uploadFormerFiles();
	}
}
