/*
 * Callbacks an UploadTask reports to: preparing, progress rate, success and failure.
 */
package com.velvilix.biubiu.upload;

public interface UploadListener {
	
	public abstract void onSuccess(UploadResult result);
	
	public abstract void onProgress(float rate);
	
	public abstract void onFailure();
	
	public abstract void onPrepare();

}
