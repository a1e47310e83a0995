package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer v1's ExoPlayer.Listener (obfuscated as "j"): a() is sent on every change of
 * the playback state or of play-when-ready (the listener reads both back from the player), a(f_2)
 * on a fatal playback error. Both arrive on the thread that created the player.
 */
public interface j {

	void a();

	void a(f_2 error);
}
