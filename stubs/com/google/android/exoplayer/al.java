package com.google.android.exoplayer;

import android.media.MediaCodec;

/**
 * Stand-in for ExoPlayer v1's MediaCodecVideoTrackRenderer.EventListener together with the
 * MediaCodecTrackRenderer.EventListener it extends (obfuscated as "al"): dropped frames, video size,
 * decoder set-up failure, crypto error and decoder initialised.
 */
public interface al {

	void a(int droppedFrames);

	void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

	void a(z error);

	void a(MediaCodec.CryptoException error);

	void a(String decoderName);
}
