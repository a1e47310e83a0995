package com.google.android.exoplayer.e;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer v1's DataSink (obfuscated as "e.i"): a(k) opens for the bytes that the
 * spec describes, a(byte[],int,int) writes, a() closes.
 */
public interface i {

	i a(k dataSpec) throws IOException;

	void a() throws com.google.android.exoplayer.e.a.d;

	void a(byte[] buffer, int offset, int length) throws IOException;
}
