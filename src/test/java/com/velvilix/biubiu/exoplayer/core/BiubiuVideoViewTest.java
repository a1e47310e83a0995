/*
 * Drives BiubiuVideoView inside a Robolectric activity with local files and with HTTP URLs served
 * by BackendServer. Each clip is a real MP4 written with MediaMuxer, while ShadowMediaPlayer is
 * told what duration to report for the data source, so the timing comes from the shadow and not
 * from the file. setUp registers listeners that record every playback state, whether playing was
 * ever seen, completions, the last error and a not-found flag. Tests advance the main looper's
 * clock with idleFor and assert on these records and on the view's own getters.
 */
package com.velvilix.biubiu.exoplayer.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaDataSource;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer.e.a.f;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.exoplayer.cache.CacheProvider;
import com.velvilix.biubiu.exoplayer.cache.PlaybackPositionStore;
import com.velvilix.stubserver.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BiubiuVideoViewTest {

	private Activity activity;
	private BiubiuVideoView videoView;
	/**
	 * Playback states in the order the info listener got them; tests read the last entry as the
	 * current state.
	 */
	private final List<Integer> states = new ArrayList<Integer>();
	private boolean playingSeen;
	private int completions;
	private Exception error;
	private boolean notFound;

	/** A short H.264 track written by Android's MediaMuxer. */
	static File makeMp4(File file, int frames) throws IOException {
		file.getParentFile().mkdirs();
		MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		int track = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
		muxer.start();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		byte[] frame = new byte[4096];
		for (int i = 0; i < frames; i++) {
			Arrays.fill(frame, (byte) i);
			// Frames are 4096 bytes filled with their index and stamped 33333 microseconds apart,
			// and only the first is marked a key frame; 30 frames span about one second of
			// timestamps, whatever duration the shadow later reports.
			info.set(0, frame.length, i * 33333L, i == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
			muxer.writeSampleData(track, ByteBuffer.wrap(frame), info);
		}
		muxer.stop();
		muxer.release();
		return file;
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		videoView = new BiubiuVideoView(activity, null);
		activity.setContentView(videoView);
		// playingSeen is ORed, so it stays true once isPlaying has been observed in any callback.
		videoView.setOnInfoListener((control, playWhenReady, playbackState) -> {
			states.add(playbackState);
			playingSeen |= control.isPlaying();
			return true;
		});
		videoView.setOnCompletionListener(() -> completions++);
		videoView.setOnErrorListener(e -> {
			error = e;
			return true;
		});
		videoView.setOnNotFoundListener(() -> notFound = true);
	}

	/** Starts a clip of 30 frames that the player reports as 5 s long. */
	private void startFiveSecondClip(String name) throws IOException {
		File mp4 = makeMp4(new File(activity.getCacheDir(), name), 30);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 100));
		videoView.setVideoPath(mp4.getPath());
		videoView.start();
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the loader thread work while the main looper runs what it posts. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, sleeping in real time so the loader
		// thread can progress and then idling the main looper to run what it posted; the final
		// assert fails the test on timeout.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void localVideoReportsPreparedPlayingAndCompletion() throws Exception {
		File mp4 = makeMp4(new File(activity.getCacheDir(), "clip.mp4"), 60);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 100));

		videoView.setVideoPath(mp4.getPath());
		videoView.start();
		idleFor(150);
		assertTrue(states.contains(2));
		assertEquals(4, (int) states.get(states.size() - 1));
		assertTrue(playingSeen);
		assertTrue(videoView.isPlaying());
		assertEquals(2000, videoView.getDuration());

		// Another 2000 ms passes the reported 2000 ms duration, so one completion and a final
		// state of 5 are expected.
		idleFor(2000);
		assertEquals(1, completions);
		assertEquals(5, (int) states.get(states.size() - 1));
		assertFalse(videoView.isPlaying());
		assertEquals(null, error);
	}

	@Test
	public void stoppedPlaybackResumesAtTheSavedPosition() throws Exception {
		startFiveSecondClip("long.mp4");
		idleFor(1300);
		videoView.pause();
		idleFor(10);
		int position = videoView.getCurrentPosition();
		// The lower bound of 1100 lets up to 200 of the idled 1300 ms pass before the position
		// starts to advance.
		assertTrue(position >= 1100);

		// stopPlayback releases the player; the next start builds a new one, which seeks there
		videoView.stopPlayback();
		videoView.start();
		idleFor(100);
		assertTrue(videoView.isPlaying());
		int resumed = videoView.getCurrentPosition();
		// After the restart the position may move on by less than the 100 ms idled.
		assertTrue(resumed >= position && resumed < position + 100);
	}

	@Test
	public void playAfterASeekWhilePausedGoesOnFromTheSeek() throws Exception {
		startFiveSecondClip("seek.mp4");
		idleFor(1000);
		videoView.pause();
		// The seek is issued while paused and checked only after start, so start must not go back
		// to the paused position of about 1000 ms.
		videoView.seekTo(3000);
		idleFor(10);
		videoView.start();
		idleFor(100);
		assertTrue(videoView.getCurrentPosition() >= 3000);
	}

	@Test
	public void loopingVideoStartsAgainInsteadOfCompleting() throws Exception {
		File mp4 = makeMp4(new File(activity.getCacheDir(), "loop.mp4"), 30);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 100));
		videoView.setLooping(true);
		videoView.setVideoPath(mp4.getPath());
		videoView.start();
		// Three steps advance 1400 ms in all, past the 1000 ms duration, so the clip has reached
		// its end once and started over.
		idleFor(100);
		idleFor(1000);
		idleFor(300);
		assertEquals(0, completions);
		assertTrue(states.contains(5));
		assertTrue(videoView.isPlaying());
		// Under 500 ms shows the position wrapped to the start instead of staying at 1000.
		assertTrue(videoView.getCurrentPosition() < 500);
	}

	@Test
	public void httpVideoIsCachedThenPlayedFromTheCacheFile() throws Exception {
		String baseUrl = activity.getString(R.string.api_base_url);
		BackendServer server = BackendServer.start(baseUrl);
		String name = "clip-" + System.nanoTime() + ".mp4";
		File served = makeMp4(new File(new File(BackendServer.dataDir(), "media"), name), 300);
		String url = baseUrl + "media/" + name;
		// The same key the cache and PlaybackPositionStore are queried with below.
		String key = Integer.toHexString(Uri.parse(url).hashCode());
		// The 3000 ms duration is registered for a MediaDataSource-based source instead of a file
		// path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((MediaDataSource) null), new ShadowMediaPlayer.MediaInfo(3000, 50));
		try {
			videoView.setVideoPath(url);
			videoView.start();
			idleFor(50);
			// The download runs on another thread, so waitFor polls until the buffer percentage
			// reaches 100.
			waitFor(() -> videoView.getBufferPercentage() == 100);
			assertEquals(Arrays.asList("HEAD", "GET"), methodsFor(server, name));
			f span = CacheProvider.getInstance().getCache(activity).b(key, 0);
			assertTrue(span.d);
			assertArrayEquals(BackendServer.readFile(served), BackendServer.readFile(span.e));
			// After a full download, the stored position for the key equals the file length.
			assertEquals(served.length(), PlaybackPositionStore.getPosition(key));
			idleFor(3000);
			assertEquals(1, completions);

			// Playing the same URL again must be served entirely from the complete cached span.
			videoView.stopPlayback();
			videoView.start();
			idleFor(50);
			waitFor(() -> videoView.getBufferPercentage() == 100);
			idleFor(3000);
			assertEquals(2, completions);
			// the second play asked the server for nothing
			assertEquals(Arrays.asList("HEAD", "GET"), methodsFor(server, name));
			assertEquals(null, error);
		} finally {
			videoView.stopPlayback();
			served.delete();
		}
	}

	@Test
	public void httpVideoTheServerDoesNotHoldIsReportedNotFound() throws Exception {
		String baseUrl = activity.getString(R.string.api_base_url);
		BackendServer.start(baseUrl);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((MediaDataSource) null), new ShadowMediaPlayer.MediaInfo(3000, 50));
		// The nanoTime suffix names a file that is never written, so the server has nothing to
		// return for it.
		videoView.setVideoPath(baseUrl + "media/missing-" + System.nanoTime() + ".mp4");
		videoView.start();
		waitFor(() -> error != null);
		assertTrue(notFound);
		assertFalse(videoView.isPlaying());
		assertEquals(1, (int) states.get(states.size() - 1));
	}

	private static List<String> methodsFor(BackendServer server, String name) {
		List<String> methods = new ArrayList<String>();
		for (BackendServer.Request request : server.received()) {
			// Matching the path suffix counts only requests for this test's uniquely named file.
			if (request.path.endsWith("/" + name)) {
				methods.add(request.method);
			}
		}
		return methods;
	}
}
