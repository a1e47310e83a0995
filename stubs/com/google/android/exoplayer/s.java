package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer v1's MediaCodecAudioTrackRenderer.EventListener (obfuscated as "s"): audio
 * track initialisation and write errors, and underruns. Audio is played by MediaPlayer here, so no
 * renderer sends these.
 */
public interface s {

	void a(com.google.android.exoplayer.a.k error);

	void a(com.google.android.exoplayer.a.m error);

	void a(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
}
