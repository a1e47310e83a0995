package com.google.android.exoplayer.e;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's DataSource (obfuscated as "e.j"): a(k) opens and returns the number of
 * bytes it will give (-1 if unknown), a(byte[],int,int) reads (-1 at the end), a() closes. Closing
 * throws only the data sources' and the cache sink's own exceptions, as the app's CacheDataSource
 * declares.
 */
public interface j {

	long a(k dataSpec) throws IOException;

	int a(byte[] buffer, int offset, int readLength) throws IOException;

	void a() throws com.google.android.exoplayer.e.a.d, d, h, r, u;
}
