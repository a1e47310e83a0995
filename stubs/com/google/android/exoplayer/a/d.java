package com.google.android.exoplayer.a;

/**
 * Stand-in for ExoPlayer v1's AudioCapabilitiesReceiver.Listener (obfuscated as "a.d"): the audio
 * output's capabilities (HDMI plugged or unplugged) changed.
 */
public interface d {

	void a();
}
