/*
 * Adapts ExoPlayerWrapper to Android's MediaPlayerControl, so a MediaController or a view can
 * drive it. start() lazily builds a wrapper through createPlayer, release() tears it down through
 * releasePlayer, and savedPosition carries the position across these cycles, across surface
 * changes and across the rebuild in a(). Wrapper callbacks update playbackState and go on to the
 * optional completion, info, error, not-found and video-size listeners. Until start() creates a
 * player, the control queries return 0, -1 or false.
 */
package com.velvilix.biubiu.exoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import com.facebook.x;
import com.google.android.exoplayer.e.w;
import com.google.android.exoplayer.f.aa;
import com.google.android.exoplayer.f.r;
import com.google.android.exoplayer.f_2;

public class BiubiuPlayer implements android.widget.MediaController.MediaPlayerControl, com.google.android.exoplayer.a.d, PlayerEventListener, PlayerStatusListener, PlaybackListener {

	public static final String TAG = BiubiuPlayer.class.getSimpleName();

	private ExoPlayerWrapper exoPlayer;
	private r player;
	private boolean prepared = false;
	private int playbackState = 1;
	private Surface surface = null;
	private boolean looping = false;
	private com.google.android.exoplayer.a.b networkMonitor;
	private MediaController mediaController = null;
	private PlayerEventLogger stateHolder = new PlayerEventLogger();
	private Uri sourceUri;
	private OnCompletionListener completionListener;
	private OnInfoListener infoListener;
	private OnErrorListener errorListener;
	private OnNotFoundListener notFoundListener;
	private VideoSizeListener videoSizeListener;
	private long savedPosition;

	/**
	 * Precondition: no live wrapper, so callers release first. The seek, surface and play flag are
	 * applied before prepare(sourceUri), which uses the URI last passed to setSourceUri.
	 */
	private void createPlayer(boolean playWhenReady) {
		if (exoPlayer != null) {
			throw new IllegalStateException("pleasy release before preprare");
		}

		String userAgent = aa.a(x.f(), "BiubiuPlayer");
		Context context = x.f();
		DefaultSourceOpener source = new DefaultSourceOpener(context, userAgent);
		exoPlayer = new ExoPlayerWrapper(source);

		// add player listener
		exoPlayer.addListener(this);
		exoPlayer.setPlayerEventListener(this);
		exoPlayer.setPlayerStatusListener(this);
		exoPlayer.seekTo(savedPosition);
		// startSession here and endSession in releasePlayer bracket one wrapper's lifetime for
		// stateHolder.
		stateHolder.startSession();

		exoPlayer.addListener(stateHolder);
		exoPlayer.setMediaEventListener(stateHolder);
		exoPlayer.setPlayerErrorListener(stateHolder);

		player = exoPlayer.getPlayerControl();

		// set surface
		exoPlayer.setSurface(surface);
		exoPlayer.setPlayWhenReady(playWhenReady);
		// prepare
		exoPlayer.prepare(sourceUri);
		prepared = true;
	}

	/**
	 * Resets playbackState to 1 (idle) and prepared to false even when no wrapper exists, so the
	 * next start() builds a new one.
	 */
	private void releasePlayer() {
		if (exoPlayer != null) {
			// Read before release(), so the next createPlayer seeks here; e.g. releasing at 42000
			// ms makes the following start() begin at 42000.
			savedPosition = exoPlayer.getCurrentPosition();
			// restart from the beginning once playback has ended
			if (playbackState == 5) {
				savedPosition = 0;
			}
			exoPlayer.release();

			stateHolder.endSession();
		}
		exoPlayer = null;
		player = null;
		playbackState = 1;
		prepared = false;
	}

	/**
	 * Rebuilds the wrapper in place, carrying over mute and play-when-ready, while the position
	 * carries over through savedPosition set in releasePlayer. Does nothing before the first
	 * start().
	 */
	@Override
	public final void a() {
		if (exoPlayer != null) {
			boolean mutted = exoPlayer.isMuted();
			boolean oldPlayWhenReady = exoPlayer.getPlayWhenReady();
			releasePlayer();
			createPlayer(oldPlayWhenReady);
			// The new wrapper starts unmuted, so setMuted(true) here takes effect.
			exoPlayer.setMuted(mutted);
		}
	}

	@Override
	public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		if (videoSizeListener != null) {
			videoSizeListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
		}
	}

	public final void setSourceUri(Uri uri) {
		// A new or changed URI restarts at 0, and the same URI again keeps the saved position. The
		// URI is read only by the next createPlayer, so a running wrapper keeps its current
		// source.
		if (sourceUri == null || !sourceUri.equals(uri)) {
			savedPosition = 0;
		}
		this.sourceUri = uri;
	}

	public final void setSurface(Surface surface) {
		this.surface = surface;
		if (exoPlayer != null) {
			if (surface != null) {
				exoPlayer.setSurface(surface);
				// After the end, savedPosition is already 0 from onPlayerStateChanged, so
				// reattaching a surface rewinds instead of seeking to the end.
				if (playbackState != 5) {
					savedPosition = exoPlayer.getCurrentPosition();
				}
				exoPlayer.seekTo(savedPosition);
			} else {
				exoPlayer.clearSurface();
			}
		}
	}

	public final void setCompletionListener(OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public final void setErrorListener(OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public final void setInfoListener(OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public final void setNotFoundListener(OnNotFoundListener notFoundListener) {
		this.notFoundListener = notFoundListener;
	}

	public final void setVideoSizeListener(VideoSizeListener videoSizeListener) {
		this.videoSizeListener = videoSizeListener;
	}

	@Override
	public final void onError(Exception error) {

		// report HTTP 404/401 responses as not found
		if (error != null && error instanceof f_2) {
			Throwable nextError = ((f_2) error).getCause();
			if (nextError != null && nextError instanceof w) {
				w hre = (w) nextError;
				if ((hre.c == 404 || hre.c == 401) && notFoundListener != null) {
					notFoundListener.onNotFound();
				}
			}
		}

		// Runs for every error, including one already reported as not found just above.
		if (errorListener != null) {
			errorListener.onError(error);
		}
	}

	public final void setLooping(boolean looping) {
		this.looping = looping;
	}

	@Override
	public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// Stored before any listener runs, so a releasePlayer called from a listener sees the new
		// state.
		this.playbackState = playbackState;

		// info
		if (infoListener != null) {
			infoListener.onInfo(this, playWhenReady, playbackState);
		}

		String stateString = "playWhenReady=" + playWhenReady + ", playbackState=";
		switch (playbackState) {
		case 1:
			stateString += "idle";
			break;
		case 2:
			stateString += "preparing";
			break;
		case 3:
			stateString += "buffering";
			break;
		case 4:
			stateString += "ready";
			break;
		case 5:
			stateString += "ended";
			// Rewinding here makes both looping and a later start() begin at 0: with looping on,
			// start() finds prepared true and seeks the running wrapper to 0.
			savedPosition = 0;
			// On completion
			if (looping) {
				start();
			} else {
				if (completionListener != null) {
					completionListener.onCompletion();
				}
			}
			break;
		default:
			stateString += "unknown";
			break;
		}
		Log.i(TAG, stateString);
	}

	public final void startNetworkMonitor() {
		// Created once and reused; BiubiuVideoView pairs startNetworkMonitor and
		// stopNetworkMonitor with window attach and detach.
		if (networkMonitor == null) {
			networkMonitor = new com.google.android.exoplayer.a.b(x.f(), this);
		}
		networkMonitor.a();
	}

	public final void stopNetworkMonitor() {
		if (networkMonitor != null) {
			networkMonitor.b();
		}
	}

	// media control interface

	@Override
	public boolean canPause() {
		return player != null ? player.canPause() : false;
	}

	@Override
	public boolean canSeekBackward() {
		return player != null ? player.canSeekBackward() : false;
	}

	@Override
	public boolean canSeekForward() {
		return player != null ? player.canSeekForward() : false;
	}

	public final void release() {
		releasePlayer();
	}

	@Override
	public int getAudioSessionId() {
		return player != null ? player.getAudioSessionId() : 0;
	}

	@Override
	public int getBufferPercentage() {
		return player != null ? player.getBufferPercentage() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : -1;
	}

	@Override
	public int getDuration() {
		return player != null ? player.getDuration() : -1;
	}

	@Override
	public boolean isPlaying() {
		// Also requires the wrapper to report state 4 (ready), so buffering counts as not playing.
		return player != null && player.isPlaying() && exoPlayer.getPlaybackState() == 4;
	}

	@Override
	public void pause() {
		// Before the first start() this does nothing, so no position is saved.
		if (prepared) {
			exoPlayer.setPlayWhenReady(false);
			savedPosition = exoPlayer.getCurrentPosition();
		}
	}

	@Override
	public void seekTo(int time) {
		// Seeks made before start() creates a player are dropped and do not change savedPosition.
		if (player != null) {
			player.seekTo(time);
			savedPosition = time;
		}
	}

	@Override
	public void start() {
		// The first call builds and prepares a wrapper with playWhenReady true; later calls resume
		// the existing one.
		if (!prepared) {
			createPlayer(true);
		} else {
			exoPlayer.setPlayWhenReady(true);
			// Resumes at the position captured by pause() or set by seekTo(), or at 0 after the end.
			exoPlayer.seekTo(savedPosition);
		}
	}
}
