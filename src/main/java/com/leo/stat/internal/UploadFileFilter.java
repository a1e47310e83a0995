package com.leo.stat.internal;

import java.io.File;
import java.io.FileFilter;

/**
 * The package files in a store's folder (the tmp file included; DataStore skips it).
 */
class UploadFileFilter implements FileFilter {
	final DataStore outer;
	final File dir;

	UploadFileFilter(DataStore outer, File dir) {
		this.outer = outer;
		this.dir = dir;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().startsWith("__leostat_upload_package_");
	}
}
