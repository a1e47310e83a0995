/*
 * Plays through android.media.MediaPlayer, whose listeners drive the player's callbacks, unlike
 * ExoPlayer's renderer, which decodes samples itself with MediaCodec.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.e.k;
import com.google.android.exoplayer.f.aa;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for ExoPlayer v1's MediaCodecTrackRenderer (obfuscated as "v"; a holds its codec counters),
 * here the one renderer that plays a medium, sound and picture: decoding and drawing are handed to
 * android.media.MediaPlayer.
 * Without a data source MediaPlayer opens the URI itself (a local path or file: URI as a path).
 * With one (the app's cache over http), a loader thread reads the whole stream through it from the
 * start, as ExoPlayer's sample source does, into a buffer file that MediaPlayer reads as its
 * MediaDataSource (API 23+), waiting where the loader has not got to yet. Load errors go to the load
 * listener and end playback with an f_2 whose cause is the error.
 */
public class v extends au {

	private static final String TAG = "MediaPlayerRenderer";

	/**
	 * Nothing ever updates these counters here, unlike ExoPlayer, whose renderer counts its
	 * decoded, rendered and dropped buffers in them.
	 */
	public final b_2 a = new b_2();

	private final Context context;
	private final Uri uri;
	private final com.google.android.exoplayer.e.j dataSource;
	private final Handler handler;
	private final al eventListener;
	private final com.google.android.exoplayer.d.j loadListener;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	private Loader loader;

	public v(Context context, Uri uri, com.google.android.exoplayer.e.j dataSource, Handler handler, al eventListener,
			com.google.android.exoplayer.d.j loadListener) {
		this.context = context;
		this.uri = uri;
		this.dataSource = dataSource;
		this.handler = handler;
		this.eventListener = eventListener;
		this.loadListener = loadListener;
	}

	@Override
	void prepare(final g player) {
		release();
		final MediaPlayer mp = new MediaPlayer();
		mediaPlayer = mp;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer unused) {
				if (mediaPlayer == mp) {
					if (eventListener != null) {
						// A fixed string is reported here instead of the name of the decoder that
						// was set up, as ExoPlayer reports it.
						eventListener.a("android.media.MediaPlayer");
					}
					player.onPrepared();
				}
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer unused, int width, int height) {
				if (mediaPlayer == mp && eventListener != null && width > 0 && height > 0) {
					// Rotation is always 0 and the pixel aspect ratio always 1 here, whereas
					// ExoPlayer passes the values from the track's format.
					eventListener.a(width, height, 0, 1f);
				}
			}
		});
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer unused) {
				if (mediaPlayer == mp) {
					player.onSeekComplete();
				}
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer unused, int what, int extra) {
				if (mediaPlayer == mp && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
						|| what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
					player.onBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
				}
				return false;
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer unused) {
				if (mediaPlayer == mp) {
					player.onEnded();
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer unused, int what, int extra) {
				if (mediaPlayer == mp) {
					player.onError(new f_2("MediaPlayer error " + what + ", " + extra));
				}
				return true;
			}
		});
		try {
			if (surface != null) {
				mp.setSurface(surface);
			}
			if (dataSource != null) {
				loader = new Loader(player, File.createTempFile("load", ".buf", context.getCacheDir()));
				new Thread(loader, "media loader").start();
				mp.setDataSource(loader);
			} else if (aa.a(uri)) {
				mp.setDataSource(uri.getPath());
			} else {
				mp.setDataSource(context, uri);
			}
			mp.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			player.onError(new f_2(e));
		}
	}

	@Override
	void setPlaying(boolean playing) {
		if (mediaPlayer != null) {
			if (playing) {
				mediaPlayer.start();
			} else {
				mediaPlayer.pause();
			}
		}
	}

	@Override
	void seekTo(long positionMs) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo((int) positionMs);
		}
	}

	@Override
	void setSurface(Surface surface) {
		this.surface = surface;
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
	}

	@Override
	long getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
	}

	@Override
	long getDuration() {
		if (mediaPlayer == null) {
			return -1;
		}
		int duration = mediaPlayer.getDuration();
		return duration > 0 ? duration : -1;
	}

	@Override
	int getBufferedPercentage() {
		if (mediaPlayer == null) {
			return -1;
		}
		// Only 0 or 100 comes back here: 100 with no loader or once the loader finished without
		// failing, else 0, unlike ExoPlayer, which reports the share buffered so far.
		return loader == null || loader.isLoaded() ? 100 : 0;
	}

	@Override
	int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	/**
	 * Reads the stream through the data source into the buffer file, and serves MediaPlayer's reads
	 * from that file.
	 */
	private final class Loader extends MediaDataSource implements Runnable {

		private final g player;
		private final File file;
		private final RandomAccessFile buffer;
		private long loaded;
		private boolean finished;
		private boolean failed;
		private boolean canceled;

		Loader(g player, File file) throws IOException {
			this.player = player;
			this.file = file;
			this.buffer = new RandomAccessFile(file, "rw");
		}

		@Override
		public void run() {
			byte[] chunk = new byte[64 * 1024];
			try {
				dataSource.a(new k(uri, 0, -1, null, 0));
				int read;
				while (!isCanceled() && (read = dataSource.a(chunk, 0, chunk.length)) != -1) {
					append(chunk, read);
				}
			} catch (final IOException e) {
				Log.w(TAG, "load failed: " + uri, e);
				fail(e);
			} finally {
				try {
					dataSource.a();
				} catch (final IOException e) {
					fail(e);
				}
				finish();
			}
		}

		private synchronized boolean isCanceled() {
			return canceled;
		}

		private synchronized void append(byte[] data, int length) throws IOException {
			buffer.seek(loaded);
			buffer.write(data, 0, length);
			loaded += length;
			notifyAll();
		}

		private void fail(final IOException e) {
			synchronized (this) {
				if (failed || canceled) {
					return;
				}
				failed = true;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (loadListener != null) {
						loadListener.a(e);
					}
				}
			});
			player.post(new Runnable() {
				@Override
				public void run() {
					if (loader == Loader.this) {
						player.onError(new f_2(e));
					}
				}
			});
		}

		private synchronized void finish() {
			finished = true;
			notifyAll();
			if (canceled) {
				closeBuffer();
			}
		}

		synchronized boolean isLoaded() {
			return finished && !failed;
		}

		synchronized void cancel() {
			canceled = true;
			notifyAll();
			if (finished) {
				closeBuffer();
			}
		}

		private void closeBuffer() {
			try {
				buffer.close();
			} catch (IOException e) {
				// the file goes anyway
			}
			file.delete();
		}

		@Override
		public synchronized int readAt(long position, byte[] data, int offset, int size) throws IOException {
			while (position >= loaded && !finished && !canceled) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
			if (canceled || position >= loaded) {
				return -1;
			}
			buffer.seek(position);
			return buffer.read(data, offset, (int) Math.min(size, loaded - position));
		}

		@Override
		public synchronized long getSize() {
			return finished && !failed ? loaded : -1;
		}

		@Override
		public void close() {
			// the renderer closes the buffer when it is released
		}
	}
}
