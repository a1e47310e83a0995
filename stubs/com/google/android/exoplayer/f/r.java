package com.google.android.exoplayer.f;

import android.widget.MediaController;

import com.google.android.exoplayer.g;

/**
 * Stand-in for ExoPlayer v1's util.PlayerControl (obfuscated as "f.r"): a player seen as a
 * MediaPlayerControl. Times are in ms; an unknown duration reads as 0.
 */
public final class r implements MediaController.MediaPlayerControl {

	private final g player;

	public r(g player) {
		this.player = player;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return player.getAudioSessionId();
	}

	@Override
	public int getBufferPercentage() {
		return player.getBufferedPercentage();
	}

	@Override
	public int getCurrentPosition() {
		return (int) player.g();
	}

	@Override
	public int getDuration() {
		long duration = player.getDuration();
		return duration == -1 ? 0 : (int) duration;
	}

	@Override
	public boolean isPlaying() {
		return player.c();
	}

	@Override
	public void start() {
		player.a(true);
	}

	@Override
	public void pause() {
		player.a(false);
	}

	@Override
	public void seekTo(int timeMillis) {
		long duration = player.getDuration();
		long position = duration == -1 ? 0 : Math.min(Math.max(0, timeMillis), duration);
		player.a(position);
	}
}
