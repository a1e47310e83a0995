package com.google.android.exoplayer.e;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Stand-in for ExoPlayer v1's BandwidthMeter (obfuscated as "e.e"), as its DefaultBandwidthMeter:
 * an upstream source reports each transfer to it, and at the end of each transfer it posts the
 * elapsed time, the bytes and the bitrate to its listener on the given handler.
 */
public final class e {

	private final Handler handler;
	private final f listener;
	private long startMs;
	private long bytes;

	public e(Handler handler, f listener) {
		this.handler = handler;
		this.listener = listener;
	}

	public synchronized void onTransferStart() {
		startMs = SystemClock.elapsedRealtime();
		bytes = 0;
	}

	public synchronized void onBytesTransferred(int count) {
		bytes += count;
	}

	public synchronized void onTransferEnd() {
		final int elapsedMs = (int) (SystemClock.elapsedRealtime() - startMs);
		final long sampleBytes = bytes;
		final long bitrate = elapsedMs > 0 ? sampleBytes * 8000 / elapsedMs : -1;
		if (handler != null && listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.b(elapsedMs, sampleBytes, bitrate);
				}
			});
		}
	}
}
