/*
 * Passes its three arguments unchanged to UploadConfig and adds nothing of its own.
 */
package com.leo.stat.internal;

import java.net.URL;

public class PackageDataStoreConfig extends UploadConfig {

	public PackageDataStoreConfig(URL uploadUrl, int startupUploadTriggerTime, int uploadTriggerTime) {
		super(uploadUrl, startupUploadTriggerTime, uploadTriggerTime);
	}
}
