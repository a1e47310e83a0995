/*
 * The single sink ExoPlayerWrapper uses for load progress, format changes, decoder counters,
 * crypto, I/O and playback errors; a later setter call replaces the earlier listener.
 */
package com.velvilix.biubiu.exoplayer.core;

import android.media.MediaCodec;

import com.google.android.exoplayer.z;

import java.io.IOException;

public interface PlayerErrorListener {

	void onDecoderCounters(com.google.android.exoplayer.a.k counters);

	void onPlaybackError(z error);

	void onLoadProgress(int arg1, long arg2, long arg3);

	void onFormatChanged(com.google.android.exoplayer.a.m format);

	void onCryptoError(MediaCodec.CryptoException cryptoException);

	void onIoError(IOException arg3);
}
