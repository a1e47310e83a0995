package com.google.android.exoplayer.e.a;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's CacheDataSink.CacheDataSinkException (obfuscated as "e.a.d"): a cache
 * sink's write failed. The app's own CacheDataSinkException is this type.
 */
public class d extends IOException {

	public d(IOException cause) {
		super(cause);
	}
}
