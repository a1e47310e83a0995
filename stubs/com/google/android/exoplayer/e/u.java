package com.google.android.exoplayer.e;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's HttpDataSource.HttpDataSourceException (obfuscated as "e.u"): an HTTP
 * read that failed.
 */
public class u extends IOException {

	public u(String message) {
		super(message);
	}

	public u(IOException cause) {
		super(cause);
	}
}
