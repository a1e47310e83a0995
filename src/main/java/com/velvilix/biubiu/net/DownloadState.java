/*
 * Lifecycle states a DownloadTask reports through getState and onUpdate.
 */
package com.velvilix.biubiu.net;

public enum DownloadState {
	NONE, STOPPED, DOWNLOADING, COMPLETED, ERROR, NOTFOUND;
}
