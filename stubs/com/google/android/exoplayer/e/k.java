package com.google.android.exoplayer.e;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer v1's DataSpec (obfuscated as "e.k"): which bytes of which resource to read.
 * a: the resource; c: the offset of the first byte within the whole stream; d: the offset to open at
 * within the resource itself (differs from c when the resource is a cache file holding a part of the
 * stream); e: how many bytes, -1 for all to the end; f: the cache key, or null; g: flags.
 */
public final class k {

	public final Uri a;
	public final long c;
	public final long d;
	public final long e;
	public final String f;
	public final int g;

	public k(Uri uri, long absoluteStreamPosition, long length, String key, int flags) {
		this(uri, absoluteStreamPosition, absoluteStreamPosition, length, key, flags);
	}

	public k(Uri uri, long absoluteStreamPosition, long position, long length, String key, int flags) {
		this.a = uri;
		this.c = absoluteStreamPosition;
		this.d = position;
		this.e = length;
		this.f = key;
		this.g = flags;
	}

	@Override
	public String toString() {
		return "DataSpec[" + a + ", " + c + ", " + d + ", " + e + ", " + f + ", " + g + "]";
	}
}
