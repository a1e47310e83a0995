package com.google.android.exoplayer.e.a;

import java.io.File;

/**
 * Stand-in for ExoPlayer v1's upstream.cache.Cache (obfuscated as "e.a.a_2").
 * a(key, position): the span at that position, cached or a hole; a hole comes back locked for the
 * caller to fill, and the call waits while another caller holds the key's hole.
 * b(key, position): the same without waiting (null when the hole is held).
 * c(key, position): a new file to write the bytes from that position into; a(File) commits it.
 * a(f): gives back a hole that a(...) or b(...) locked. b(f): removes a cached span and its file.
 * a(): the bytes held.
 */
public interface a_2 {

	f a(String key, long position) throws InterruptedException;

	f b(String key, long position);

	File c(String key, long position);

	void a(File file);

	void a(f holeSpan);

	void b(f span);

	long a();
}
