package com.leo.stat.internal;

/**
 * Closes a package: writes its events to an upload file, then replaces it by a new package (create)
 * or drops it. A package with no new event stays as it is.
 */
class UpdatePackageTask implements Runnable {
	final PackageDataStore store;
	final String pkgId;
	final boolean create;

	UpdatePackageTask(PackageDataStore store, String pkgId, boolean create) {
		this.store = store;
		this.pkgId = pkgId;
		this.create = create;
	}

	@Override
	public void run() {
		EventPackage pkg = store.getPackage(pkgId);
		if (pkg == null || store.zipCachedPackage(pkg) != null) {
			store.removePackage(pkgId);
			if (create) {
				store.createPackage(pkgId);
			}
		}
	}
}
