package com.google.android.exoplayer.e;

/**
 * Stand-in for ExoPlayer v1's BandwidthMeter.EventListener (obfuscated as "e.f"): one sample per
 * finished transfer (elapsed ms, bytes, the bitrate estimate in bits per second).
 */
public interface f {

	void b(int elapsedMs, long bytes, long bitrateEstimate);
}
