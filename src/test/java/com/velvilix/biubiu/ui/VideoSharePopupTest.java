/*
 * Uploads a recording through UploadTaskTest helpers, opens it in UploadedVideoPlayerActivity with
 * a VideoEntity built from the upload, and drives the share popup. The test object registers on
 * EventBus in setUp and unregisters in tearDown, and collects published video ids from
 * UploadedVideosEvent of one type. Requests the server had received once the player settled are
 * skipped by requests(), so only the popup's share and publish calls are checked. The clipboard,
 * the toast and a per-video preference flag are checked as well.
 */
package com.velvilix.biubiu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.fragment.mine.UploadedVideoPlayerActivity;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.templatedetail.VideoEntity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The share popup of an uploaded work, opened from its player: copy link, and a
 * share that reports the share count and publishes the work.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSharePopupTest {

	private Application app;
	private BackendServer server;
	/**
	 * Number of server requests received before the share click; requests() starts after it.
	 */
	private int seen;
	/**
	 * Video ids from matching events, in arrival order.
	 */
	private final List<String> published = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = UploadTaskTest.signedIn(app);
		// Registering before the test body ensures no event sent during the share is missed.
		EventBus.getInstance().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getInstance().unregister(this);
	}

	public void onEventMainThread(UploadedVideosEvent event) {
		// Only events of type 1028 are kept; their data is compared with the uploaded vid.
		if (event.getType() == 1028) {
			published.add(event.data);
		}
	}

	@Test
	public void theSharePopupOfAWorkCopiesItsLinkCountsAShareAndPublishesIt() throws Exception {
		LocalVideoInfo uploaded = UploadTaskTest.record(app).upload();
		// the work as the works grid hands it to its player
		VideoEntity work = new VideoEntity();
		// Fields are copied from the upload's result so the share and publish requests carry the
		// real vid and tid.
		work.vid = uploaded.vid;
		work.templateId = uploaded.tid;
		work.shareUrl = uploaded.shareUrl;
		work.videoUrl = uploaded.shareUrl;
		work.coverUrl = uploaded.thumbnailUrl;
		work.title = "my video";
		Intent intent = new Intent(app, UploadedVideoPlayerActivity.class)
				.putExtra("video_entity_key", work).putExtra("video_index", 0);
		UploadedVideoPlayerActivity player = Robolectric.buildActivity(UploadedVideoPlayerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		seen = server.received().size();

		player.findViewById(R.id.share).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View sheet = popup.getContentView();

		sheet.findViewById(R.id.sharesheet_copylink).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy link puts the share URL as the clip's first item and shows the app's toast layout
		// with the copylink_toast text.
		assertEquals(uploaded.shareUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app.getString(R.string.copylink_toast),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());

		Thread.sleep(1100);
		sheet.findViewById(R.id.fb_share).performClick();
		assertFalse(popup.isShowing());
		// Waits for both the single share-count request and the publish event, since each arrives
		// on its own.
		MegaTestSupport.await(() -> requests("/video/share").size() == 1 && !published.isEmpty());

		JSONObject counted = new JSONObject(requests("/video/share").get(0).text());
		assertEquals(uploaded.vid, counted.getString("vid"));
		assertEquals("1001", counted.getString("tid"));
		assertEquals("android", counted.getString("platform"));
		BackendServer.Request publish = requests("/video/publish").get(0);
		assertEquals(uploaded.vid, new JSONObject(publish.text()).getString("vid"));
		assertEquals("100001", publish.header("X-Leo-uid"));
		assertEquals(uploaded.vid, published.get(0));
		// After publishing, the vid's key in the share2bb_vid preferences must be true.
		assertTrue(app.getSharedPreferences("share2bb_vid", Context.MODE_PRIVATE).getBoolean(uploaded.vid, false));
	}

	/**
	 * Delegates to UploadTaskTest.requests with the seen offset, giving only the requests to that
	 * path made after the snapshot.
	 */
	private List<BackendServer.Request> requests(String path) {
		return UploadTaskTest.requests(server, seen, path);
	}
}
