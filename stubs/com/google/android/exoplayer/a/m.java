package com.google.android.exoplayer.a;

/**
 * Stand-in for ExoPlayer v1's AudioTrack.WriteException (obfuscated as "a.m").
 */
public final class m extends Exception {

	public m(String message) {
		super(message);
	}
}
