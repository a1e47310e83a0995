/*
 * Tests the share screen against the BackendServer. In setup each test signs in through
 * UploadTaskTest.signedIn, records a video and notes the server's request count. Most tests then
 * upload the video and open the screen with the recording's paths. The test object registers on
 * the EventBus, so onEventMainThread collects the vids marked published, and requests filters the
 * server log after seen by path. Waiting uses idle, which runs the main looper in 50 ms steps, or
 * MegaTestSupport.await for conditions that background replies set. Results are checked in the
 * server's data files, in the app's shared preferences and in LocalVideoDao.
 */
package com.velvilix.biubiu.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.AlarmDialog;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.upload.FileDigest;
import com.velvilix.biubiu.upload.UploadTaskTest;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The share screen, opened for an uploaded video as the player and the recorder
 * open it (extras video_path, video_img_path). Copy link puts the share URL on the clipboard; a
 * share reports the share count (a second tap within a second is ignored) and publishes the work
 * (signed POST; the app then marks it published), or starts the sign-in when signed out; a video
 * that was never uploaded closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {

	private Application app;
	private BackendServer server;
	private int seen;
	/**
	 * upload() returns the LocalVideoInfo whose vid and shareUrl the assertions compare against.
	 */
	private UploadTaskTest.Recording video;
	/** The works marked published (UploadedVideosEvent 1028), by vid. */
	private final List<String> published = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = UploadTaskTest.signedIn(app);
		video = UploadTaskTest.record(app);
		seen = server.received().size();
		// Registering lets the EventBus deliver UploadedVideosEvent to onEventMainThread. tearDown
		// unregisters this instance.
		EventBus.getInstance().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getInstance().unregister(this);
	}

	public void onEventMainThread(UploadedVideosEvent event) {
		// Only type 1028, the publish mark, is collected; event.data holds the vid.
		if (event.getType() == 1028) {
			published.add(event.data);
		}
	}

	@Test
	public void copyLinkPutsTheUploadedVideosShareUrlOnTheClipboard() throws Exception {
		LocalVideoInfo uploaded = video.upload();
		ShareVideoActivity activity = open();

		activity.findViewById(R.id.btn_copy_link).performClick();

		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(uploaded.shareUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app.getString(R.string.copy_link_success), toast());
		// copying neither counts a share nor publishes
		idle(500);
		assertTrue(requests("/video/share").isEmpty());
		assertTrue(requests("/video/publish").isEmpty());
	}

	@Test
	public void aFacebookShareSendsTheLinkAndCountsOneShareForADoubleTap() throws Exception {
		LocalVideoInfo uploaded = video.upload();
		// the Facebook app takes shared links
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.ShareHandler");
		// Robolectric's package manager starts with no apps installed. Adding one activity with a
		// SEND filter for text/plain gives the Facebook share an app to resolve to.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);
		ShareVideoActivity activity = open();

		View button = activity.findViewById(R.id.how_to_test_btn);
		button.performClick();
		button.performClick();
		// await is needed because the share count and the publish mark come back from background
		// requests.
		MegaTestSupport.await(() -> requests("/video/share").size() == 1 && !published.isEmpty());

		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.katana", sent.getPackage());
		assertEquals(uploaded.shareUrl, sent.getStringExtra(Intent.EXTRA_TEXT));
		// No second started activity: the second tap, within the double-tap window, started
		// nothing.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		JSONObject counted = new JSONObject(requests("/video/share").get(0).text());
		assertEquals(uploaded.vid, counted.getString("vid"));
		assertEquals("1001", counted.getString("tid"));
		assertEquals("android", counted.getString("platform"));
		JSONObject shares = new JSONObject(new String(BackendServer.readFile(
				new File(BackendServer.dataDir(), "upload/shares.json")), "UTF-8"));
		// The server keeps a count per vid in shares.json, and it reads 1 after two taps.
		assertEquals(1, shares.getJSONObject(uploaded.vid).getInt("count"));
		idle(500);
		// After another half second there is still one share request, so the second tap was not
		// just late.
		assertEquals(1, requests("/video/share").size());
	}

	@Test
	public void aSharePublishesTheWorkOnceAndTheToggleTurnsThatOff() throws Exception {
		LocalVideoInfo uploaded = video.upload();
		ShareVideoActivity activity = open();

		activity.findViewById(R.id.btn_share_to_more).performClick();
		MegaTestSupport.await(() -> !published.isEmpty());

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(uploaded.shareUrl,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		BackendServer.Request publish = requests("/video/publish").get(0);
		JSONObject body = new JSONObject(publish.text());
		assertEquals(uploaded.vid, body.getString("vid"));
		// share2bb is 1 because the toggle is still on for this first share.
		assertEquals(1, body.getInt("share2bb"));
		assertEquals("100001", publish.header("X-Leo-uid"));
		assertNotNull(publish.header("X-Leo-Sign"));
		// published at the stand-in, and marked so in the app
		JSONObject videos = new JSONObject(new String(BackendServer.readFile(
				new File(BackendServer.dataDir(), "upload/videos.json")), "UTF-8"));
		assertEquals(1, videos.getJSONObject(uploaded.vid).getInt("status"));
		assertEquals(uploaded.vid, published.get(0));
		assertTrue(activity.getSharedPreferences("share2bb_vid", Context.MODE_PRIVATE).getBoolean(uploaded.vid, false));
		// The local record is looked up by the hash of the video file and is now marked
		// sharedBiuBiu.
		assertTrue(LocalVideoDao.findByCheckcode(FileDigest.hashFile(video.videoPath)).sharedBiuBiu);
		assertTrue(requests("/video/share").isEmpty());

		// switched off, a share does not publish
		activity.findViewById(R.id.biubiu_toggle).performClick();
		// Waits out the one-second double-tap window, so the next click is handled as a new share.
		Thread.sleep(1100);
		activity.findViewById(R.id.btn_share_to_more).performClick();
		// With the toggle off, the chooser still opens.
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		idle(500);
		// Still one publish, the one from before the toggle.
		assertEquals(1, requests("/video/publish").size());
	}

	@Test
	public void signedOutAShareStartsTheSignInInsteadOfPublishing() throws Exception {
		video.upload();
		// Logs out after the upload, so the video has a vid but there is no session to sign the
		// publish with.
		LoginManager.getInstance((Config) null).logout();
		ShareVideoActivity activity = open();

		activity.findViewById(R.id.btn_share_to_more).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlarmDialog);
		assertTrue(dialog.isShowing());
		idle(500);
		assertTrue(requests("/video/publish").isEmpty());
	}

	@Test
	public void aVideoThatWasNeverUploadedClosesTheScreen() throws Exception {
		// No upload() here, so the recording has no uploaded record.
		ShareVideoActivity activity = open();

		assertTrue(activity.isFinishing());
		assertEquals(app.getString(R.string.dialog_text_cannot_duplicate), toast());
	}

	private ShareVideoActivity open() {
		Intent intent = new Intent(app, ShareVideoActivity.class)
				.putExtra("video_path", video.videoPath)
				.putExtra("video_img_path", video.thumbPath)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ShareVideoActivity activity = Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
		// Runs the work posted during setup, such as the lookup that may close the screen, before
		// the test looks at the activity.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String toast() {
		// The app's toasts carry a custom view, and the text is read from its toast_message field.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	private static void idle(long millis) throws InterruptedException {
		// Idles the main looper repeatedly for the whole span, so replies that arrive while
		// waiting are handled too.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private List<BackendServer.Request> requests(String path) {
		// Delegates to UploadTaskTest, passing seen so only requests sent after setup are listed.
		return UploadTaskTest.requests(server, seen, path);
	}
}
