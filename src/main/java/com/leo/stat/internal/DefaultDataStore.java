package com.leo.stat.internal;

import android.content.Context;

/**
 * The store of the default service (StatService's events and pages).
 */
public class DefaultDataStore extends EventUploader {

	public DefaultDataStore(Context context, String name, DefaultUploadConfig config, DefaultPackageCreator pkgCreator) {
		super(context, name, config, pkgCreator);
	}
}
