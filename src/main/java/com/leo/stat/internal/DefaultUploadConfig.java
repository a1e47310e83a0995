/*
 * Adds nothing to PackageDataStoreConfig; it is the config type that EventUploader and
 * DefaultDataStore take.
 */
package com.leo.stat.internal;

import java.net.URL;

public class DefaultUploadConfig extends PackageDataStoreConfig {

	public DefaultUploadConfig(URL uploadUrl, int startupUploadTriggerTime, int uploadTriggerTime) {
		super(uploadUrl, startupUploadTriggerTime, uploadTriggerTime);
	}
}
