/*
 * Keeps several event packages in a map keyed by id; creation and removal are posted to the worker
 * so they run in order with event puts.
 */
package com.leo.stat.internal;

import android.content.Context;

import java.util.HashMap;

public class PackageDataStore extends DataStore{
	private HashMap packages;
	
	public PackageDataStore(Context context, String name,
			PackageDataStoreConfig config, PackageCreator pkgCreator) {
		super(context, name, config,
				pkgCreator);
	}
	
	/**
	 * Returns null for an id that has no package.
	 */
	protected EventPackage getPackage(String pkgId){
		return (EventPackage) packages.get(pkgId);
	}
	
	public void createPackageAsync(String pkg){
		workerHandler.post(new CreatePackageTask(this, pkg));
	}
	
	public void updatePackage(String pkg, boolean create){
		workerHandler.post(new UpdatePackageTask(this, pkg, create));
	}
	
	public void removePackageAsync(String pkg){
		workerHandler.post(new RemovePackageTask(this, pkg));
	}
	
	@Override
	protected void onWorkerStart() {
		// Built before the worker starts, so tasks posted later find the map.
		packages = new HashMap();
	}
	
	protected void createPackage(String pkgId){
		StatLogger.assertThread(workerThread, logTag(), "createPackage");
		
		EventPackage newPkg = packageCreator.create(context);
		newPkg.resetPackage();
		
		packages.put(pkgId, newPkg);
	}
	
	protected void removePackage(String pkgId){
		StatLogger.assertThread(workerThread, logTag(), "deletePackage");
		packages.remove(pkgId);
	}
	
	@Override
	protected void scheduleUpload(){
		// Uploads are queued only while a network is available; otherwise nothing is scheduled.
		if(AppUtils.isNetworkAvailable(context)){
		   uploadHandler.post(new UploadScheduleTask(this));
		}
	}
}
