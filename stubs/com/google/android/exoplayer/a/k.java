package com.google.android.exoplayer.a;

/**
 * Stand-in for ExoPlayer v1's AudioTrack.InitializationException (obfuscated as "a.k").
 */
public final class k extends Exception {

	public k(String message) {
		super(message);
	}
}
