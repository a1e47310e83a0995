package com.google.android.exoplayer;

import android.view.Surface;

/**
 * Stand-in for ExoPlayer v1's TrackRenderer (obfuscated as "au"), also the target of the player's
 * surface messages. The player drives its renderers through the hooks below; a renderer with no media
 * (the dummy) keeps the defaults, which report nothing (-1 for unknown times).
 */
public abstract class au {

	void prepare(g player) {
	}

	void setPlaying(boolean playing) {
	}

	void seekTo(long positionMs) {
	}

	void setSurface(Surface surface) {
	}

	void release() {
	}

	long getCurrentPosition() {
		return -1;
	}

	long getDuration() {
		return -1;
	}

	int getBufferedPercentage() {
		return -1;
	}

	int getAudioSessionId() {
		return 0;
	}
}
