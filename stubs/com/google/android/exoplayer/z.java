package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer v1's MediaCodecTrackRenderer.DecoderInitializationException (obfuscated as
 * "z"): a decoder that could not be set up.
 */
public final class z extends Exception {

	public z(String message, Throwable cause) {
		super(message, cause);
	}
}
