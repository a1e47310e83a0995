package com.google.android.exoplayer.f;

/**
 * Stand-in for ExoPlayer v1's util.Assertions (obfuscated as "f.b"): checkNotNull.
 */
public final class b {

	private b() {
	}

	public static Object a(Object reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}
