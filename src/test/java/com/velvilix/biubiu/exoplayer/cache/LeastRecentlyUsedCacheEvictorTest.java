/*
 * Exercises LeastRecentlyUsedCacheEvictor inside a cache directory fed over HTTP from a local
 * BackendServer. Each test writes random files into the server's media directory and reads them
 * fully through CacheDataSource. It then checks what the cache keeps on disk, how many GETs the
 * server saw and what PlaybackPositionStore holds per key. Files written by serve are deleted in
 * each finally block.
 */
package com.velvilix.biubiu.exoplayer.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.e.DefaultHttpDataSource;
import com.google.android.exoplayer.e.k;
import com.velvilix.biubiu.R;
import com.velvilix.stubserver.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LeastRecentlyUsedCacheEvictorTest {

	private static final int MIB = 1024 * 1024;

	/**
	 * Every file written by serve, so each test can delete them in its finally block.
	 */
	private final List<File> served = new ArrayList<File>();
	private BackendServer server;
	private String baseUrl;

	private String serve(String name, int size) throws Exception {
		// The nanoTime suffix gives each run a fresh name, so a URL never matches a file cached by
		// an earlier run.
		File file = new File(new File(BackendServer.dataDir(), "media"), name + "-" + System.nanoTime() + ".bin");
		file.getParentFile().mkdirs();
		byte[] data = new byte[size];
		// Seeding with the size makes the content the same for every file of that size.
		new Random(size).nextBytes(data);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		served.add(file);
		return baseUrl + "media/" + file.getName();
	}

	/** Reads the whole video the way the player does: through the cache, from http. */
	private static void play(com.google.android.exoplayer.e.a.a_2 cache, String url) throws Exception {
		read(cache, url, 0);
	}

	/** The bytes read through the cache from position to the end of the video. */
	private static long read(com.google.android.exoplayer.e.a.a_2 cache, String url, long position) throws Exception {
		CacheDataSource source = new CacheDataSource(cache, new DefaultHttpDataSource("test", null));
		source.a(new k(Uri.parse(url), position, -1, null, 0));
		byte[] buffer = new byte[64 * 1024];
		long total = 0;
		int count;
		while ((count = source.a(buffer, 0, buffer.length)) != -1) {
			total += count;
		}
		source.a();
		// spans made within one millisecond would tie on their last use
		Thread.sleep(5);
		return total;
	}

	private static String keyOf(String url) {
		// The tests treat the hex of the parsed Uri's hashCode as the key under which the cache
		// files and PlaybackPositionStore hold a URL.
		return Integer.toHexString(Uri.parse(url).hashCode());
	}

	private static long cachedBytes(File dir, String url) {
		long bytes = 0;
		for (File file : dir.listFiles()) {
			// Matching the key followed by a dot keeps a key from also counting files of a longer
			// key that starts with the same hex digits.
			if (file.getName().startsWith(keyOf(url) + ".")) {
				bytes += file.length();
			}
		}
		return bytes;
	}

	private int getsOf(String url) {
		int gets = 0;
		for (BackendServer.Request request : server.received()) {
			// request.path holds only the path, so it is compared as a suffix of the full URL.
			if ("GET".equals(request.method) && url.endsWith(request.path)) {
				gets++;
			}
		}
		return gets;
	}

	@Test
	public void aReadFromTheStartGoesOnPastTheGapBeforeACachedEnd() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		baseUrl = context.getString(R.string.api_base_url);
		server = BackendServer.start(baseUrl);
		com.google.android.exoplayer.e.a.a_2 cache = new com.google.android.exoplayer.e.a.g(new File(context.getCacheDir(), "gap-test"),
				new LeastRecentlyUsedCacheEvictor(CacheProvider.getInstance()));
		try {
			String url = serve("g", 2 * MIB);
			// The first read starts 1 MiB into a 2 MiB file, so it returns and caches only the
			// second half.
			assertEquals(MIB, read(cache, url, MIB));
			// Reading from 0 must return all 2 MiB: the uncached first half comes from the server,
			// and the read carries on into the cached half instead of stopping at the gap.
			assertEquals(2L * MIB, read(cache, url, 0));
		} finally {
			for (File file : served) {
				file.delete();
			}
		}
	}

	@Test
	public void leastRecentlyUsedVideoGoesOncePastFiftyMegabytes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		baseUrl = context.getString(R.string.api_base_url);
		server = BackendServer.start(baseUrl);
		File dir = new File(context.getCacheDir(), "evictor-test");
		com.google.android.exoplayer.e.a.a_2 cache = new com.google.android.exoplayer.e.a.g(dir,
				new LeastRecentlyUsedCacheEvictor(CacheProvider.getInstance()));
		try {
			String a = serve("a", 10 * MIB);
			String b = serve("b", 10 * MIB);
			String c = serve("c", 35 * MIB);
			play(cache, a);
			play(cache, b);
			// a second play of A reads its cached file: now B is the least recently used
			play(cache, a);
			// A single GET for A shows the second play came from the cache.
			assertEquals(1, getsOf(a));
			// B was read to its end, so its stored position equals its 10 MiB length.
			assertEquals(10L * MIB, PlaybackPositionStore.getPosition(keyOf(b)));

			// C's last 5 MiB take the cache to 55 MiB: B goes, with its stored length
			play(cache, c);
			// The expected 45 MiB is A's 10 plus C's 35, with all of B's 10 gone.
			assertEquals(45L * MIB, cache.a());
			assertEquals(10L * MIB, cachedBytes(dir, a));
			assertEquals(0, cachedBytes(dir, b));
			assertEquals(35L * MIB, cachedBytes(dir, c));
			// -1 means no stored position: B's entry went with its files, while A keeps its own.
			assertEquals(-1, PlaybackPositionStore.getPosition(keyOf(b)));
			assertEquals(10L * MIB, PlaybackPositionStore.getPosition(keyOf(a)));
		} finally {
			for (File file : served) {
				file.delete();
			}
		}
	}
}
