/*
 * Receives decoder name, audio session id and bandwidth samples from ExoPlayerWrapper.
 */
package com.velvilix.biubiu.exoplayer.core;

public interface MediaEventListener {

	void onDecoderInitialized(String arg1);

	void onAudioSessionIdChanged(int arg1);

	void onBandwidthSample(int arg1, long arg2, long arg3);
}
