package com.google.android.exoplayer.e;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's FileDataSource.FileDataSourceException (obfuscated as "e.r").
 */
public final class r extends IOException {

	public r(IOException cause) {
		super(cause);
	}
}
