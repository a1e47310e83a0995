/*
 * startSession should run before any other callback, because until then sessionStartTimeMs is 0
 * and the logged times count from device boot. Every message goes to logcat under one tag. Normal
 * events are logged at debug level and failures at error level, with the exception attached when
 * the callback gives one.
 */
package com.velvilix.biubiu.exoplayer.core;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.z;

import java.io.IOException;

/**
 * Logs what one player session does: state changes, sizes, errors and the diagnostic callbacks, each
 * with the time since startSession().
 */
public class PlayerEventLogger implements PlaybackListener, MediaEventListener, PlayerErrorListener {

	private static final String TAG = "PlayerEventLogger";

	/**
	 * Only startSession sets this and endSession leaves it as it is, so a new session needs
	 * another startSession call to restart the clock.
	 */
	private long sessionStartTimeMs;

	public void startSession() {
		sessionStartTimeMs = SystemClock.elapsedRealtime();
		Log.d(TAG, "start [0]");
	}

	public void endSession() {
		Log.d(TAG, "end [" + getSessionTime() + "]");
	}

	/**
	 * Turns elapsed milliseconds into seconds with two decimals, so 1234 ms after startSession
	 * gives "1.23". String.format uses the default locale, so the decimal mark can be a comma.
	 */
	private String getSessionTime() {
		return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
	}

	// PlaybackListener

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Log.d(TAG, "state [" + getSessionTime() + ", " + playWhenReady + ", " + playbackState + "]");
	}

	@Override
	public void onError(Exception error) {
		Log.e(TAG, "playerFailed [" + getSessionTime() + "]", error);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// This is the only callback logged without the session time.
		Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", "
				+ pixelWidthHeightRatio + "]");
	}

	// MediaEventListener

	@Override
	public void onDecoderInitialized(String decoderName) {
		Log.d(TAG, "decoderInitialized [" + getSessionTime() + ", " + decoderName + "]");
	}

	@Override
	public void onAudioSessionIdChanged(int value) {
		Log.d(TAG, "droppedFrames [" + getSessionTime() + ", " + value + "]");
	}

	@Override
	public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
		Log.d(TAG, "bandwidth [" + getSessionTime() + ", " + bytes + " bytes in " + elapsedMs + " ms, "
				+ bitrateEstimate + " bps]");
	}

	// PlayerErrorListener

	@Override
	public void onDecoderCounters(com.google.android.exoplayer.a.k error) {
		Log.e(TAG, "internalError [" + getSessionTime() + ", audioTrackInitializationError]", error);
	}

	@Override
	public void onPlaybackError(z error) {
		Log.e(TAG, "internalError [" + getSessionTime() + ", decoderInitializationError]", error);
	}

	@Override
	public void onLoadProgress(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		// No exception comes with this callback, so only the three buffer numbers are logged.
		Log.e(TAG, "internalError [" + getSessionTime() + ", audioTrackUnderrun [" + bufferSize + ", "
				+ bufferSizeMs + ", " + elapsedSinceLastFeedMs + "]]");
	}

	@Override
	public void onFormatChanged(com.google.android.exoplayer.a.m error) {
		Log.e(TAG, "internalError [" + getSessionTime() + ", audioTrackWriteError]", error);
	}

	@Override
	public void onCryptoError(MediaCodec.CryptoException cryptoException) {
		Log.e(TAG, "internalError [" + getSessionTime() + ", cryptoError]", cryptoException);
	}

	@Override
	public void onIoError(IOException error) {
		Log.e(TAG, "internalError [" + getSessionTime() + ", loadError]", error);
	}
}
