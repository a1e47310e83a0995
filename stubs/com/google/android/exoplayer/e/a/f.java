package com.google.android.exoplayer.e.a;

import java.io.File;

/**
 * Stand-in for ExoPlayer v1's CacheSpan (obfuscated as "e.a.f"): a: the key; b: the position in the
 * stream; c: the length, -1 for a hole open to the end; d: whether it is cached; e: its file when
 * cached; f: when it was last used (ms). Spans do not change: a touch makes a new one.
 */
public final class f {

	public final String a;
	public final long b;
	public final long c;
	public final boolean d;
	public final File e;
	public final long f;

	f(String key, long position, long length, boolean isCached, long lastAccessTimestamp, File file) {
		this.a = key;
		this.b = position;
		this.c = length;
		this.d = isCached;
		this.f = lastAccessTimestamp;
		this.e = file;
	}

	/** Orders by key, then by position. */
	public int a(f other) {
		if (!a.equals(other.a)) {
			return a.compareTo(other.a);
		}
		return b == other.b ? 0 : (b < other.b ? -1 : 1);
	}

	@Override
	public String toString() {
		return "CacheSpan[" + a + ", " + b + ", " + c + (d ? ", " + e.getName() : ", hole") + "]";
	}
}
