package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer v1's ExoPlaybackException (obfuscated as "f_2"): a fatal playback error; its
 * cause is the failure underneath (for a network load, the upstream's e.w with the response code).
 */
public final class f_2 extends Exception {

	public f_2(String message) {
		super(message);
	}

	public f_2(Throwable cause) {
		super(cause);
	}
}
