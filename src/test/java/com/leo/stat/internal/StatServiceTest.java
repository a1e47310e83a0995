/*
 * Robolectric tests of the stat SDK's storage and upload path. setUp starts BackendServer and, if
 * StatService is already running, stops it by quitting its worker and upload threads and clearing
 * its initialized flag through reflection. It then deletes the leostat directory and sets the app
 * id biubiu-test, so each test initializes from an empty store. The SDK's queued work runs only
 * when a test idles those HandlerThreads' loopers. Helpers read package files back through
 * CryptoStreams and GZIP, list the files waiting for upload and find events in JSON arrays.
 */
package com.leo.stat.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.leo.stat.StatService;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Looks up api_base_url by name at runtime, so the server listens at the address the app's
		// build points to.
		BackendServer.start(app.getString(app.getResources().getIdentifier("api_base_url", "string", app.getPackageName())));
		// the app's start (or an earlier test's) has started the SDK under the app's id: each test
		// starts it itself, under its own id, from an empty store
		if (StatService.isInitialized()) {
			stop();
		}
		delete(new File(app.getFilesDir(), "leostat"));
		StatService.setAppId("biubiu-test");
	}

	@After
	public void tearDown() throws Exception {
		if (StatService.isInitialized()) {
			stop();
		}
	}

	/** Ends the SDK as the end of its process would: its threads stop, StatService starts over. */
	private void stop() throws Exception {
		// Both loopers quit before the flag is cleared; if the private field is renamed, this
		// throws NoSuchFieldException.
		store().workerThread.quit();
		store().uploadThread.quit();
		Field initialized = StatService.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
	}

	/**
	 * Children are deleted first, because File.delete fails on a directory that still has entries.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private EventUploader store() {
		return (EventUploader) StatServiceManager.getInstance().getDefaultService().recorder;
	}

	private void idle(android.os.HandlerThread thread) {
		// Runs what is queued on that thread's looper now; the main looper and the other thread
		// are not advanced.
		shadowOf(thread.getLooper()).idle();
	}

	/** A package file read as the SDK reads it. */
	private static String read(File file) throws Exception {
		// Undoes the SDK's write steps in reverse order: CryptoStreams.unwrap, then gunzip, then
		// UTF-8 decoding.
		return new String(BackendServer.readAll(new GZIPInputStream(CryptoStreams.unwrap(new FileInputStream(file)))), "UTF-8");
	}

	private File[] uploadFiles() {
		return new File(store().cacheDir).listFiles(new UploadFileFilter(store(), null));
	}

	private static JSONObject find(JSONArray events, String type, String id) throws Exception {
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			if (type.equals(e.optString("c")) && id.equals(e.optString("e"))) {
				return e;
			}
		}
		throw new AssertionError(type + "/" + id + " not in " + events);
	}

	@Test
	public void eventIsStoredInAPackageFileThatARestartReadsBack() throws Exception {
		StatService.initialize(app);
		StatService.onEvent(app, "open_biubiu", "open_biubiu");
		idle(store().workerThread);

		File cache = new File(app.getFilesDir(), "leostat/default/__leostat_package_cache_default");
		// One worker idle is enough for the event to reach the package file on disk, before any
		// upload.
		find(new JSONObject(read(cache)).getJSONArray("e12"), "open_biubiu", "open_biubiu");

		stop();
		// After the restart the package is read from that file: the single onEvent gives a v of 1,
		// and the new start adds app_init under ^global.
		StatService.initialize(app);
		idle(store().workerThread);
		JSONObject pkg = store().getPackage("default").getJson();
		assertEquals(1, find(pkg.getJSONArray("e12"), "open_biubiu", "open_biubiu").getInt("v"));
		find(pkg.getJSONArray("e11"), "^global", "app_init");
	}

	@Test
	public void pageAndTimedEventRecordTheirDuration() throws Exception {
		StatService.initialize(app);
		StatService.onPageStart(app, "HomePage");
		// Real sleeps, so each bound allows 300 ms of slack: the 300 ms sleep expects a d in [300,
		// 600) and the 600 ms sleep one in [600, 900).
		Thread.sleep(300);
		StatService.onPageEnd(app, "HomePage");
		StatService.onEventStart(app, "record", "video");
		Thread.sleep(600);
		StatService.onEventEnd(app, "record", "video");
		idle(store().workerThread);

		JSONObject pkg = store().getPackage("default").getJson();
		int page = find(pkg.getJSONArray("e11"), "HomePage", "page_show").getInt("d");
		assertTrue(String.valueOf(page), page >= 300 && page < 600);
		find(pkg.getJSONArray("e11"), "HomePage", "page_start");
		int record = find(pkg.getJSONArray("e12"), "record", "video").getInt("d");
		assertTrue(String.valueOf(record), record >= 600 && record < 900);
	}

	@Test
	public void scheduledUploadSendsThePackagesAndRemovesThemOnceAccepted() throws Exception {
		// A random label, so files the server kept from earlier runs cannot satisfy the search.
		String label = UUID.randomUUID().toString();
		StatService.initialize(app);
		StatService.onEvent(app, "open_biubiu", label);
		idle(store().workerThread);

		// the first upload comes startupUploadTriggerTime (60 s) after start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The 61 s main-looper advance passes the 60 s trigger; then the worker and upload loopers
		// are idled in that order, so the queued upload work runs through.
		idle(store().workerThread);
		idle(store().uploadThread);

		File[] kept = new File(BackendServer.dataDir(), "stats/biubiu-test").listFiles();
		boolean found = false;
		for (File f : kept) {
			String json = new String(BackendServer.readFile(f), "UTF-8");
			if (json.contains(label)) {
				found = true;
				JSONObject pkg = new JSONObject(json);
				assertEquals("biubiu-test", pkg.getString("ai"));
				assertTrue(pkg.has("dev"));
			}
		}
		assertTrue("the server keeps the package", found);
		// Once the server accepts the package, no upload file and no package cache file remain.
		assertEquals(Arrays.toString(uploadFiles()), 0, uploadFiles().length);
		assertFalse(new File(store().cacheDir, "__leostat_package_cache_default").exists());
	}

	@Test
	public void packageTheServerRefusesStaysForTheNextTry() throws Exception {
		StatService.initialize(app);
		StatService.onEvent(app, "open_biubiu", "open_biubiu");
		// Pushes the default package into an upload file now instead of waiting for the timer;
		// exactly one file is expected.
		store().updatePackage("default", true);
		idle(store().workerThread);
		File[] files = uploadFiles();
		assertEquals(1, files.length);

		// a damaged package: the server can't read it and answers 400
		byte[] head = Arrays.copyOf(BackendServer.readFile(files[0]), 20);
		// Only the first 20 bytes are written back, so the file can no longer be read as a
		// package.
		FileOutputStream out = new FileOutputStream(files[0]);
		out.write(head);
		out.close();
		// Counting requests before and after proves that the refused upload was sent exactly once.
		int before = BackendServer.get().received().size();
		store().scheduleUpload();
		idle(store().uploadThread);

		assertEquals(before + 1, BackendServer.get().received().size());
		assertTrue(files[0].exists());
	}

	@Test
	public void referrerReceiverStoresTheReferrerThatPackagesCarry() throws Exception {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=test", PreferenceManager.getDefaultSharedPreferences(app)
				.getString("com.leo.stat.install.referrer", null));

		StatService.initialize(app);
		idle(store().workerThread);
		// Packages made after initialize carry the stored referrer under ir.
		assertEquals("utm_source=test", store().getPackage("default").getJson().getString("ir"));
	}
}
