package com.leo.stat.internal;

import java.io.File;

/**
 * A package file waiting for upload, named __leostat_upload_package_<millis>; ordered by that time.
 */
class UploadFile implements Comparable<UploadFile> {
	private final File file;
	private final long timestamp;

	/** @throws NumberFormatException when the name holds no time */
	UploadFile(File file) {
		this.file = file;
		this.timestamp = Long.parseLong(file.getName().substring("__leostat_upload_package_".length()));
	}

	long getTimestamp() {
		return timestamp;
	}

	String getPath() {
		return file.getPath();
	}

	boolean delete() {
		return file.delete();
	}

	@Override
	public int compareTo(UploadFile another) {
		int c = Long.compare(timestamp, another.timestamp);
		return c != 0 ? c : file.getName().compareTo(another.file.getName());
	}
}
