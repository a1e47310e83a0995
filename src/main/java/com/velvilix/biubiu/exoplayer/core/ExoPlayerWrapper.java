/*
 * Wraps player, built in the constructor, which registers this wrapper on it, and implements the
 * callback interfaces it needs. State changes, errors and video size go to every PlaybackListener
 * in listeners; load, format, decoder, I/O and crypto events go to the single errorListener; audio
 * session, decoder name and bandwidth go to debugListener. prepare() marks loadState 2 and asks
 * sourceResolver to open the URI, and prepareRenderers later installs renderers and marks
 * loadState 3. getPlaybackState merges loadState with the player's own state, so callers see 2
 * (preparing) while the source opens.
 */
package com.velvilix.biubiu.exoplayer.core;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.al;
import com.google.android.exoplayer.au;
import com.google.android.exoplayer.b_2;
import com.google.android.exoplayer.e_2;
import com.google.android.exoplayer.f.r;
import com.google.android.exoplayer.f_2;
import com.google.android.exoplayer.s;
import com.google.android.exoplayer.v;
import com.google.android.exoplayer.z;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerWrapper implements al, com.google.android.exoplayer.d.j, com.google.android.exoplayer.e.f,
		com.google.android.exoplayer.j, s, com.google.android.exoplayer.text.h {
	private final SourceOpener sourceResolver;
	private final com.google.android.exoplayer.g player;
	private final r playerProxy;
	/**
	 * Copy-on-write, so a listener can be added while a notification loop iterates without
	 * ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList listeners;
	private final Handler handler;

	/**
	 * Last state reported to listeners; with lastPlayWhenReady it lets notifyStateChanged drop
	 * repeats.
	 */
	private int playbackState;
	/**
	 * 1 is idle or failed, 2 is source being opened, 3 is renderers installed.
	 */
	private int loadState;
	private Surface surface;
	private b_2 sampleSource;
	private au videoRenderer;
	private com.google.android.exoplayer.b.a_2 drmSessionRef;
	private com.google.android.exoplayer.e.e trackSelector;
	private PlayerEventListener metadataListener;
	private PlayerStatusListener progressListener;
	private PlayerErrorListener errorListener;
	private MediaEventListener debugListener;
	private boolean lastPlayWhenReady;
	private boolean muted;
	private int savedVolume;

	// -- ctr
	public ExoPlayerWrapper(SourceOpener sourceResolver) {
		this.sourceResolver = sourceResolver;
		player = com.google.android.exoplayer.i.a();
		player.a(this);
		playerProxy = new r(player);
		// new Handler() binds to the constructing thread's Looper, so the wrapper must be built on
		// a thread that has one.
		handler = new Handler();
		listeners = new CopyOnWriteArrayList();
		playbackState = 1;
		loadState = 1;
		player.a(2, -1);
	}

	private void setVolume(int volume) {
		player.a(0, volume);
	}

	private void sendSurfaceMessage(boolean block) {
		if (videoRenderer != null) {
			if (block) {
				player.b(videoRenderer, surface);
			} else {
				player.a(videoRenderer, surface);
			}
		}
	}

	private void notifyStateChanged() {
		boolean playWhenReady = player.c();
		int playbackState = getPlaybackState();
		// Fires only when the play flag or the merged state differs from the last report; e.g.
		// prepare() moving from 1 to 2 notifies once, and a repeated 2 does not.
		if (((lastPlayWhenReady != playWhenReady) || (this.playbackState != playbackState))) {
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				PlaybackListener listener = (PlaybackListener) iterator.next();
				listener.onPlayerStateChanged(playWhenReady, playbackState);
			}
			lastPlayWhenReady = playWhenReady;
			this.playbackState = playbackState;
		}
	}

	@Override
	public final void a() {
		notifyStateChanged();
	}

	@Override
	public final void a(int arg1) {

		if (debugListener != null) {
			debugListener.onAudioSessionIdChanged(arg1);
		}
	}

	@Override
	public final void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext())
			((PlaybackListener) iterator.next()).onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
	}

	@Override
	public final void a(int cs, long start, long end) {

		if (errorListener != null) {
			errorListener.onLoadProgress(cs, start, end);
		}
	}

	@Override
	public final void a(MediaCodec.CryptoException cryptoException) {

		if (errorListener != null) {
			errorListener.onCryptoError(cryptoException);
		}
	}

	@Override
	public final void a(f_2 error) {
		// Dropping back to 1 makes getPlaybackState report the player's own state again instead of
		// forcing 2.
		loadState = 1;
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext())
			((PlaybackListener) iterator.next()).onError(error);
	}

	@Override
	public final void b(int cs, long start, long end) {

		if (debugListener != null) {
			debugListener.onBandwidthSample(cs, start, end);
		}
	}

	@Override
	public final void a(com.google.android.exoplayer.a.m format) {
		if (errorListener != null) {
			errorListener.onFormatChanged(format);
		}
	}

	@Override
	public final void a(com.google.android.exoplayer.a.k counters) {

		if (errorListener != null) {
			errorListener.onDecoderCounters(counters);
		}
	}

	@Override
	public final void a(String codecName) {

		if (debugListener != null) {
			debugListener.onDecoderInitialized(codecName);
		}
	}

	@Override
	public final void a(IOException error) {

		if (errorListener != null) {
			errorListener.onIoError(error);
		}
	}

	@Override
	public final void a(z e) {

		if (errorListener != null) {
			errorListener.onPlaybackError(e);
		}
	}

	public final void seekTo(long positionMs) {
		player.a(positionMs);
	}

	public final void prepare(Uri uri) {
		// With renderers already installed, player.d() runs first, the same call release() makes.
		if (loadState == 3) {
			player.d();
		}
		drmSessionRef = null;
		// Clearing videoRenderer keeps sendSurfaceMessage from targeting the old renderer until
		// prepareRenderers supplies a new one.
		videoRenderer = null;
		loadState = 2;
		// Reports state 2 right away, since getPlaybackState forces 2 while loadState is 2.
		notifyStateChanged();
		sourceResolver.openSource(this, uri);
	}

	public final void setSurface(Surface surface) {
		this.surface = surface;
		// With no renderer yet the surface is only stored, and prepareRenderers sends it once slot
		// 0 is filled.
		sendSurfaceMessage(false);
	}

	public final void setPlayerEventListener(PlayerEventListener listener) {
		metadataListener = listener;
	}

	public final void setPlayerStatusListener(PlayerStatusListener listener) {
		progressListener = listener;
	}

	public final void setMediaEventListener(MediaEventListener listener) {
		debugListener = listener;
	}

	public final void setPlayerErrorListener(PlayerErrorListener listener) {
		errorListener = listener;
	}

	public final void addListener(PlaybackListener listener) {
		listeners.add(listener);
	}

	public final void setMuted(boolean muted) {
		// Repeating the current value does nothing, so savedVolume keeps the level read from
		// player.b() at mute time, which unmuting restores.
		if (this.muted != muted) {
			this.muted = muted;
			if (muted) {
				savedVolume = player.b();
				setVolume(-1);
				clearSurface();
			} else {
				setVolume(savedVolume);
			}
		}
	}

	final void prepareRenderers(au[] renderers, com.google.android.exoplayer.e.e trackSelector) {
		// fill empty renderer slots with placeholders
		for (int i = 0; i < 4; i++) {
			if (renderers[i] == null) {
				renderers[i] = new e_2();
			}
		}

		// Slot 0 becomes the video renderer, and the stored surface is sent to it before the
		// renderers reach player.
		videoRenderer = renderers[0];
		// Field a of slot 0 if it is a v, else of slot 1 if that is a v, else null.
		sampleSource = (videoRenderer instanceof v) ? ((v) videoRenderer).a : (renderers[1] instanceof v ? ((v) renderers[1]).a : null);
		this.trackSelector = trackSelector;
		sendSurfaceMessage(false);
		player.a(renderers);
		loadState = 3;
	}

	public final void setPlayWhenReady(boolean playWhenReady) {
		player.a(playWhenReady);
	}

	public final void clearSurface() {
		surface = null;
		sendSurfaceMessage(true);
	}

	public final boolean getPlayWhenReady() {
		return player.c();
	}

	public final int getPlaybackState() {
		// report preparing while the source is still being opened
		int outState = loadState != 2 ? player.a() : 2;
		// Once renderers are installed, a player state of 1 is reported as 2; e.g. loadState 3
		// with player state 1 gives 2, while 4 stays 4.
		if (loadState == 3 && outState == 1) {
			outState = 2;
		}
		return outState;
	}

	public final long getCurrentPosition() {
		return player.g();
	}

	public final r getPlayerControl() {
		return playerProxy;
	}

	public final boolean isMuted() {
		return muted;
	}

	public final void release() {
		// Back to 1, so a later prepare() skips the player.d() call it makes for loadState 3.
		loadState = 1;
		surface = null;
		player.d();
		player.e();
	}

	/**
	 * Package-private access to the Handler bound to the constructing thread.
	 */
	final Handler getHandler() {
		return handler;
	}
}
