package com.velvilix.biubiu.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.AccountStore;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.core.CoreInitializer;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.mega.LeoMegaAccountInfo;
import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A recorded video and its cover go to the backend in 128 KiB chunks, signed, each
 * chunk chosen from the server's list of the ones it misses; the localvideo row then holds the
 * returned share URL, cover URL and vid, and the listener sees the progress. An upload address that
 * keeps failing is tried again as the code does, then the failure is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

	/** A video as the recorder leaves it (the file, its cover, its localvideo row), and its upload. */
	public static final class Recording implements UploadListener {
		public String videoPath;
		public String thumbPath;
		public byte[] videoBytes;
		public byte[] thumbBytes;
		final List<Float> progress = new ArrayList<Float>();
		UploadResult result;
		boolean failed;

		/** Uploads it as the player and the recorder do, and gives back its row. */
		public LocalVideoInfo upload() throws Exception {
			start();
			if (failed) {
				throw new AssertionError("upload failed");
			}
			return LocalVideoDao.findByCheckcode(FileDigest.hashFile(videoPath));
		}

		void start() throws Exception {
			UploadTask task = new UploadTask(RuntimeEnvironment.getApplication(), thumbPath, videoPath, 1500, "funny");
			task.setListener(this);
			task.startUpload();
			MegaTestSupport.await(() -> result != null || failed);
		}

		@Override
		public void onSuccess(UploadResult uploaded) {
			result = uploaded;
		}

		@Override
		public void onProgress(float rate) {
			progress.add(rate);
		}

		@Override
		public void onFailure() {
			failed = true;
		}

		@Override
		public void onPrepare() {
		}
	}

	/** The app as a new process starts it, with the backend stand-in running and user 100001 signed in. */
	public static BackendServer signedIn(Context app) throws Exception {
		BackendServer server = BackendServer.start(app.getString(R.string.api_base_url));
		// the sign-in SDK fixes its URLs on first use, which the app's start began in the background;
		// freshProcess drops the SDK's context, so they are fixed before that
		Class.forName("com.velvilix.mega.internal.ApiUrls");
		MegaTestSupport.freshProcess();
		CoreInitializer.getInstance().init(app);
		AccountStore.getInstance(app).setSession(new LeoMegaAccountProxy(
				LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK,
				new LeoMegaAccountInfo("100001", "nick", ""), "sess-100001", 43200, 3, "tok", "sec"));
		// the screens that upload and share make the login manager on the main thread
		LoginManager.getInstance((Config) null);
		return server;
	}

	/** A new video of 300000 bytes (two full chunks and a part, with the cover) by user 100001. */
	public static Recording record(Context context) throws Exception {
		Recording recording = new Recording();
		Random random = new Random();
		recording.videoBytes = new byte[300000];
		random.nextBytes(recording.videoBytes);
		recording.thumbBytes = new byte[5000];
		random.nextBytes(recording.thumbBytes);
		File dir = new File(StorageUtil.videoDirPath, "100001");
		dir.mkdirs();
		recording.videoPath = new File(dir, "rec_" + System.nanoTime() + ".mp4").getPath();
		recording.thumbPath = recording.videoPath.replace(".mp4", ".jpg");
		BackendServer.writeFile(new File(recording.videoPath), recording.videoBytes);
		BackendServer.writeFile(new File(recording.thumbPath), recording.thumbBytes);
		// what the device's media scanner reads from the file
		ShadowMediaMetadataRetriever.addMetadata(recording.videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
		ShadowMediaMetadataRetriever.addMetadata(recording.videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
		// the row PlayRecordMovieActivity saves with it
		ContentValues row = new ContentValues();
		row.put("user_id", "100001");
		row.put("shareimgurl", "");
		row.put("checkcode", FileDigest.hashFile(recording.videoPath));
		row.put("tmp_title", "my video");
		row.put("duration", "1500");
		row.put("shareurl", "");
		row.put("videoname", "1001");
		row.put("tag", "funny");
		SettingDatabaseHelper.getInstance().insertRecord("localvideo", "_id", row);
		return recording;
	}

	private Application app;
	private BackendServer server;
	private int seen;
	private Recording video;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = signedIn(app);
		video = record(app);
		seen = server.received().size();
	}

	@After
	public void tearDown() {
		ApiUrls.init(app);
	}

	@Test
	public void uploadsInChunksAndKeepsTheShareUrlInTheRow() throws Exception {
		LocalVideoInfo row = video.upload();

		UploadResult result = video.result;
		// the server holds the same bytes
		assertArrayEquals(video.videoBytes, BackendServer.readFile(new File(BackendServer.dataDir(), "media/" + result.vid + ".mp4")));
		assertArrayEquals(video.thumbBytes, BackendServer.readFile(new File(BackendServer.dataDir(), "media/" + result.vid + ".jpg")));
		assertEquals(result.vid, row.vid);
		assertEquals(result.playUrl, row.shareUrl);
		assertEquals(result.thumbUrl, row.thumbnailUrl);
		assertTrue(row.shareUrl.startsWith(app.getString(R.string.api_base_url)));

		// a probe, then each chunk the server said it missed, signed for the session's user
		List<BackendServer.Request> sent = requests("/upload/signed");
		List<String> indexes = new ArrayList<String>();
		for (BackendServer.Request r : sent) {
			indexes.add(r.header("X-Leo-chunkindex"));
			assertEquals("100001", r.header("X-Leo-uid"));
			assertNotNull(r.header("X-Leo-Sign"));
			assertEquals(FileDigest.hashBytes(r.body), r.header("X-Leo-chunkhash"));
			assertEquals("1001", r.header("X-Leo-tid"));
			assertEquals("540", r.header("X-Leo-width"));
		}
		assertEquals(Arrays.asList("-1", "0", "1", "2"), indexes);
		assertEquals(131072, sent.get(1).body.length);
		assertEquals(305000 - 2 * 131072, sent.get(3).body.length);

		// the listener saw the progress up to the end
		assertTrue(video.progress.size() > 2);
		assertTrue(video.progress.get(0) < 0.5f);
		assertEquals(1.0f, video.progress.get(video.progress.size() - 1), 0f);
	}

	@Test
	public void anAddressThatKeepsFailingIsTriedAgainThenTheFailureIsReported() throws Exception {
		// the server has no such endpoint: 404
		ApiUrls.SIGNED_UPLOAD_URL = app.getString(R.string.api_base_url) + "upload/gone";

		video.start();

		assertTrue(video.failed);
		assertNull(video.result);
		List<BackendServer.Request> tries = requests("/upload/gone");
		// the same probe, until the attempts run out
		assertEquals(100, tries.size());
		for (BackendServer.Request r : tries) {
			assertEquals("-1", r.header("X-Leo-chunkindex"));
		}
		assertEquals("", LocalVideoDao.findByCheckcode(FileDigest.hashFile(video.videoPath)).shareUrl);
	}

	private List<BackendServer.Request> requests(String path) {
		return requests(server, seen, path);
	}

	/** The requests for the path that the stand-in received after the first {@code from}. */
	public static List<BackendServer.Request> requests(BackendServer server, int from, String path) {
		List<BackendServer.Request> found = new ArrayList<BackendServer.Request>();
		List<BackendServer.Request> received = server.received();
		for (BackendServer.Request r : received.subList(from, received.size())) {
			if (r.path.equals(path)) {
				found.add(r);
			}
		}
		return found;
	}
}
