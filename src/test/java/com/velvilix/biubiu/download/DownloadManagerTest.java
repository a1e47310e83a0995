/*
 * Drives DownloadManager end to end against the BackendServer started in setUp and watches the
 * DownloadEvents it posts. listed fetches the template list over HTTP and parses it with
 * JsonParser to get a real TemplateInfo, whose id or URL a test may then point elsewhere. download
 * adds the task and pumps the main looper until the wanted final status arrives. The collected
 * statuses and the files left in the template folder are then checked.
 */
package com.velvilix.biubiu.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Template download: a template of the stand-in's list goes through DownloadManager
 * and ends unzipped in the template folder, with its status events 14, 10, 11..., 12 in that order;
 * a template the server does not hold ends in 15 (not found) and 13 (failed).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * A copy-on-write list, since the subscriber appends to it while download reads its size and
	 * last element.
	 */
	private final List<DownloadEvent> events = new CopyOnWriteArrayList<DownloadEvent>();

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer.start(app.getString(R.string.api_base_url));
		// Clearing the singleton makes getInstance build a new manager for this test.
		DownloadManager.instance = null;
		EventBus.getInstance().register(this);
	}

	@After
	public void tearDown() {
		// Unregistering stops events from later tests reaching this instance's list.
		EventBus.getInstance().unregister(this);
	}

	public void onEventMainThread(DownloadEvent event) {
		events.add(event);
	}

	/**
	 * Runs main looper tasks due within 100 ms of looper time, then sleeps 10 ms of real time so
	 * the download threads can move on.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(10);
	}

	/** The stand-in's template list entry, read as the template list reads it. */
	private static TemplateInfo listed(String id) throws Exception {
		JSONObject reply;
		try (InputStream in = new URL(ApiUrls.TEMPLATE_LIST_URL).openStream()) {
			reply = new JSONObject(new String(BackendServer.readAll(in), "UTF-8"));
		}
		for (TemplateInfo info : JsonParser.parseTemplates(reply)) {
			if (id.equals(info.id)) {
				return info;
			}
		}
		throw new AssertionError("not listed: " + id);
	}

	/** Adds the task and runs the app (its main looper and the download threads) until status last. */
	private List<Integer> download(TemplateInfo info, int last) throws Exception {
		DownloadManager.getInstance().addTask(info);
		// The loop runs at most 300 rounds, each with at least 10 ms of real sleep. It stops early
		// once the newest event carries status last, and otherwise falls through to the assertions
		// with whatever arrived.
		for (int i = 0; i < 300 && (events.isEmpty() || events.get(events.size() - 1).status != last); i++) {
			idle();
		}
		List<Integer> statuses = new ArrayList<Integer>();
		for (DownloadEvent event : events) {
			assertEquals(info.id, event.templateId);
			statuses.add(event.status);
		}
		return statuses;
	}

	@Test
	public void templateDownloadEndsUnzippedWithItsStatusesInOrder() throws Exception {
		assertTrue(DownloadManager.isMissing("1001"));
		List<Integer> statuses = download(listed("1001"), 12);

		assertEquals(List.of(14, 10), statuses.subList(0, 2));
		int progress = 0;
		// Every event between the first two and the last is progress (11), with progress never
		// falling and never past 99.
		for (DownloadEvent event : events.subList(2, events.size() - 1)) {
			assertEquals(11, event.status);
			assertTrue(event.progress >= progress && event.progress <= 99);
			progress = event.progress;
		}
		assertEquals(12, (int) statuses.get(statuses.size() - 1));
		File folder = new File(StorageUtil.getTemplateDirPath(), "1001");
		assertTrue(new File(folder, "1001.config").isFile());
		assertTrue(new File(folder, "1001.m4a").isFile());
		assertTrue(new File(folder, "1001.srt").isFile());
		assertTrue(new File(folder, "sky/sky_002.png").isFile());
		assertTrue(new File(folder, "heart/heart_001.png").isFile());
		// The zip is gone once its contents are unpacked into the folder.
		assertFalse(new File(StorageUtil.getTemplateDirPath(), "1001.zip").exists());
		assertFalse(DownloadManager.isMissing("1001"));
	}

	@Test
	public void templateMissingOnTheServerEndsNotFoundThenFailed() throws Exception {
		TemplateInfo info = listed("1001");
		// Reuses the listed entry but renames it and its URL to 1009, which the server does not
		// hold.
		info.id = "1009";
		info.downloadUrl = info.downloadUrl.replace("1001", "1009");
		List<Integer> statuses = download(info, 13);

		assertEquals(List.of(14, 10), statuses.subList(0, 2));
		// Status 15 comes after the opening 14 and 10 and before the final 13.
		assertTrue(statuses.indexOf(15) > 1 && statuses.indexOf(15) < statuses.indexOf(13));
		assertEquals(13, (int) statuses.get(statuses.size() - 1));
		assertTrue(DownloadManager.isMissing("1009"));
	}

	@Test
	public void aDownloadThatIsNoZipEndsFailed() throws Exception {
		TemplateInfo info = listed("1001");
		info.id = "1010";
		// The template list URL answers with JSON, so the downloaded file cannot be unzipped.
		info.downloadUrl = ApiUrls.TEMPLATE_LIST_URL;
		List<Integer> statuses = download(info, 13);

		assertEquals(13, (int) statuses.get(statuses.size() - 1));
		assertFalse(statuses.contains(12));
		assertTrue(DownloadManager.isMissing("1010"));
		// No partial zip file is left behind for the failed template.
		assertFalse(new File(StorageUtil.getTemplateDirPath(), "1010.zip").exists());
	}
}
