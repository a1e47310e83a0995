package com.velvilix.biubiu.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velvilix.biubiu.R;
import com.velvilix.stubserver.BackendServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * The resumable download (J16) against the template zips of the backend stand-in: a download broken
 * off after its first saved chunk goes on from there with Range; saved state whose checksum does not
 * match the data on disk is dropped and the file is fetched again from its first byte.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String url;
	private byte[] zip;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer.start(app.getString(R.string.api_base_url));
		url = app.getString(R.string.api_base_url) + "template/zip/1001.zip";
		try (InputStream in = new URL(url).openStream()) {
			zip = BackendServer.readAll(in);
		}
	}

	/** What a download broken off after its first 64 KiB chunk leaves: the data so far and its cfg. */
	private DownloadTask brokenOff(long crc) throws Exception {
		DownloadTask task = DownloadTask.create(url, tmp.getRoot().getPath(), "1001.zip");
		try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "1001.zip.leodl"))) {
			out.write(zip, 0, 65536);
		}
		task.downloaded = 65536;
		task.fileSize = zip.length;
		task.crc = crc;
		task.saveResumeState();
		return task;
	}

	/** Runs the download (its ticker runs on the main looper) and gives the zip requests it made. */
	private List<BackendServer.Request> download(DownloadTask task) throws Exception {
		int before = BackendServer.get().received().size();
		task.start();
		for (int i = 0; i < 300 && task.getState() != DownloadState.COMPLETED; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertEquals(DownloadState.COMPLETED, task.getState());
		List<BackendServer.Request> all = BackendServer.get().received();
		return all.subList(before, all.size()).stream().filter(r -> r.path.endsWith("/1001.zip")).toList();
	}

	@Test
	public void brokenOffDownloadResumesWithRange() throws Exception {
		CRC32 crc = new CRC32();
		crc.update(zip, 0, 65536);
		List<BackendServer.Request> requests = download(brokenOff(crc.getValue()));

		assertEquals(1, requests.size());
		assertEquals("bytes=65536-", requests.get(0).header("Range"));
		assertArrayEquals(zip, BackendServer.readFile(new File(tmp.getRoot(), "1001.zip")));
		assertFalse(new File(tmp.getRoot(), "1001.zip.leodl").exists());
		assertFalse(new File(tmp.getRoot(), "1001.zip.leodl.cfg").exists());
	}

	@Test
	public void savedChunkFailingItsCrcIsFetchedAgainFromTheStart() throws Exception {
		List<BackendServer.Request> requests = download(brokenOff(12345L));

		assertEquals(1, requests.size());
		assertNull(requests.get(0).header("Range"));
		assertArrayEquals(zip, BackendServer.readFile(new File(tmp.getRoot(), "1001.zip")));
	}
}
