package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer v1's ExoPlayer.Factory (obfuscated as "i"): makes a player. Call it on a
 * thread with a Looper; the player's listeners are called there.
 */
public final class i {

	private i() {
	}

	public static g a() {
		return new g();
	}
}
