/*
 * Callbacks from a download: onUpdate reports progress ticks and state changes, and onComplete
 * reports a finished file.
 */
package com.velvilix.biubiu.net;

public interface DownloadListener {
	public abstract void onUpdate(DownloadTask task);

	public abstract void onComplete();
}
