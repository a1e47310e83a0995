package com.leo.stat.internal;

import java.net.URL;

/**
 * Where and when a store uploads: the server URL, the delay of the first upload after start and
 * the period of the next ones (ms), and how a failed transfer is retried.
 */
public class UploadConfig {
	private final URL uploadUrl;
	private final int startupUploadTriggerTime;
	private final int uploadTriggerTime;

	public UploadConfig(URL uploadUrl, int startupUploadTriggerTime, int uploadTriggerTime) {
		this.uploadUrl = uploadUrl;
		this.startupUploadTriggerTime = startupUploadTriggerTime;
		this.uploadTriggerTime = uploadTriggerTime;
	}

	public URL getUploadUrl() {
		return uploadUrl;
	}

	public int getStartupUploadTriggerTime() {
		return startupUploadTriggerTime;
	}

	public int getUploadTriggerTime() {
		return uploadTriggerTime;
	}

	public int getRetryCount() {
		return 3;
	}

	public int getRetryInterval() {
		return 5000;
	}

	public int getConnectTimeout() {
		return 20000;
	}

	public int getReadTimeout() {
		return 20000;
	}
}
