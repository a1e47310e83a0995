/*
 * Adds nothing to DefaultUploadConfig and passes its URL and both trigger times straight through.
 */
package com.leo.stat.internal;

import java.net.URL;

public class DebugUploadConfig extends DefaultUploadConfig {

	public DebugUploadConfig(URL uploadUrl, int startupUploadTriggerTime, int uploadTriggerTime) {
		super(uploadUrl, startupUploadTriggerTime, uploadTriggerTime);
	}
}
