package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer v1's ExoPlayer (obfuscated as "g"). It keeps play-when-ready and the playback
 * state (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended), drives its renderers (which play through
 * android.media.MediaPlayer, see v) and tells its listeners (j) of every change and of fatal errors,
 * posted on the thread that made it. As in ExoPlayer, the state a() reports is the one of the change
 * last delivered there, so a listener reads each state in turn (once prepared: buffering, then ready).
 * a(j) adds a listener; a(int, int) / b() select and read a renderer's track (b() for the video one);
 * c() play-when-ready; a() the state; d() stop; e() release; g() position (ms); a(long) seek;
 * a(boolean) set play-when-ready; a(au[]) prepare with those renderers; a(au, Surface) and
 * b(au, Surface) hand a surface to a renderer.
 */
public final class g {

	private final Handler eventHandler;
	private final CopyOnWriteArrayList<j> listeners = new CopyOnWriteArrayList<j>();
	private final int[] selectedTracks = new int[4];
	private au[] renderers;
	private int playbackState = 1;
	/** The state as of the last change delivered to the listeners' thread: what a() reports. */
	private int reportedState = 1;
	private boolean playWhenReady;
	private boolean prepared;
	private boolean seeking;
	private boolean released;
	private long pendingSeekMs;

	g() {
		Looper looper = Looper.myLooper();
		eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void a(j listener) {
		listeners.add(listener);
	}

	public void a(int rendererIndex, int trackIndex) {
		selectedTracks[rendererIndex] = trackIndex;
	}

	public int b() {
		return selectedTracks[0];
	}

	public boolean c() {
		return playWhenReady;
	}

	public int a() {
		return reportedState;
	}

	public void a(au[] renderers) {
		stopRenderers();
		this.renderers = renderers;
		setState(2);
		for (au renderer : renderers) {
			renderer.prepare(this);
		}
	}

	public void a(boolean playWhenReady) {
		if (this.playWhenReady != playWhenReady) {
			this.playWhenReady = playWhenReady;
			if (prepared && !seeking && playbackState != 5) {
				for (au renderer : renderers) {
					renderer.setPlaying(playWhenReady);
				}
			}
			notifyListeners();
		}
	}

	public void a(long positionMs) {
		if (!prepared) {
			pendingSeekMs = positionMs;
			return;
		}
		seeking = true;
		setState(3);
		for (au renderer : renderers) {
			renderer.seekTo(positionMs);
		}
	}

	public long g() {
		if (!prepared) {
			return pendingSeekMs;
		}
		for (au renderer : renderers) {
			long position = renderer.getCurrentPosition();
			if (position != -1) {
				return position;
			}
		}
		return 0;
	}

	public void a(au renderer, Surface surface) {
		renderer.setSurface(surface);
	}

	public void b(au renderer, Surface surface) {
		renderer.setSurface(surface);
	}

	public void d() {
		stopRenderers();
		setState(1);
	}

	public void e() {
		stopRenderers();
		released = true;
		listeners.clear();
		eventHandler.removeCallbacksAndMessages(null);
	}

	/** The duration in ms, -1 while unknown. */
	public long getDuration() {
		if (prepared) {
			for (au renderer : renderers) {
				long duration = renderer.getDuration();
				if (duration != -1) {
					return duration;
				}
			}
		}
		return -1;
	}

	public int getBufferedPercentage() {
		if (prepared) {
			for (au renderer : renderers) {
				int percentage = renderer.getBufferedPercentage();
				if (percentage != -1) {
					return percentage;
				}
			}
		}
		return 0;
	}

	public int getAudioSessionId() {
		if (renderers != null) {
			for (au renderer : renderers) {
				int id = renderer.getAudioSessionId();
				if (id != 0) {
					return id;
				}
			}
		}
		return 0;
	}

	// ---- called by the renderers, on this player's thread

	void onPrepared() {
		prepared = true;
		if (pendingSeekMs > 0) {
			long positionMs = pendingSeekMs;
			pendingSeekMs = 0;
			a(positionMs);
			return;
		}
		setState(3);
		setState(4);
		if (playWhenReady) {
			for (au renderer : renderers) {
				renderer.setPlaying(true);
			}
		}
	}

	void onSeekComplete() {
		if (!seeking) {
			return;
		}
		seeking = false;
		setState(4);
		for (au renderer : renderers) {
			renderer.setPlaying(playWhenReady);
		}
	}

	void onBuffering(boolean buffering) {
		if (prepared && !seeking && playbackState != 5) {
			setState(buffering ? 3 : 4);
		}
	}

	void onEnded() {
		setState(5);
	}

	/** A fatal error: playback stops and the player goes back to idle. */
	void onError(final f_2 error) {
		eventHandler.post(new Runnable() {
			@Override
			public void run() {
				for (j listener : listeners) {
					listener.a(error);
				}
			}
		});
		stopRenderers();
		setState(1);
	}

	/** Runs a renderer's callback from another thread on this player's thread. */
	void post(Runnable runnable) {
		eventHandler.post(runnable);
	}

	private void stopRenderers() {
		if (renderers != null) {
			for (au renderer : renderers) {
				renderer.release();
			}
		}
		prepared = false;
		seeking = false;
	}

	private void setState(int state) {
		if (playbackState != state) {
			playbackState = state;
			notifyListeners();
		}
	}

	private void notifyListeners() {
		if (released) {
			return;
		}
		final int state = playbackState;
		eventHandler.post(new Runnable() {
			@Override
			public void run() {
				reportedState = state;
				for (j listener : listeners) {
					listener.a();
				}
			}
		});
	}
}
