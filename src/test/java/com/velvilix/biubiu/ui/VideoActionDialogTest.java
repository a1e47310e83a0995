/*
 * Signs in through UploadTaskTest.signedIn and opens DetailPlayerActivity for the first featured
 * item with a template, as its HOT card would. It then reports that video from the title bar's
 * option menu. The requests the server had by then are counted, so report() searches only later
 * ones for /video/report. The test then checks the request body and header and the reports file
 * the server writes in its data dir, keyed by vid.
 */
package com.velvilix.biubiu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.boutique.BoutiqueItem;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.templatedetail.DetailPlayerActivity;
import com.velvilix.biubiu.upload.UploadTaskTest;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;

/**
 * The video menu of the player screen (title bar's option) reports the video; the
 * report reaches the stand-in, which keeps it with the user who sent it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActionDialogTest {

	@Test
	public void theVideoMenuReportsTheVideo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// signedIn returns the running BackendServer whose received() list is read below.
		BackendServer server = UploadTaskTest.signedIn(app);
		// a featured video, opened as its HOT card opens it
		JSONArray items = new JSONObject(new String(BackendServer.readAll(new URL(
				app.getString(R.string.api_base_url) + "boutique/list?id=0").openStream()), "UTF-8"))
				.getJSONObject("data").getJSONArray("items");
		// Keeps the first item that has a template; if none has one, card stays null and the test
		// fails at card.template.
		BoutiqueItem card = null;
		for (BoutiqueItem item : JsonParser.parseBoutiqueItems(items)) {
			if (card == null && item.template != null) {
				card = item;
			}
		}
		Bundle args = new Bundle();
		args.putSerializable("other_shows_key", card.template);
		args.putString("bean", card.template.templateId);
		DetailPlayerActivity player = Robolectric.buildActivity(DetailPlayerActivity.class,
				new Intent(app, DetailPlayerActivity.class).putExtras(args)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The snapshot is taken after idling, so requests the player made while starting are not
		// searched for the report.
		int seen = server.received().size();

		player.findViewById(R.id.title_bar_option).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.button_report).performClick();
		// The menu closes on the report click itself, before anything is awaited.
		assertFalse(menu.isShowing());

		MegaTestSupport.await(() -> report(server, seen) != null);
		BackendServer.Request report = report(server, seen);
		String vid = card.template.vid;
		JSONObject body = new JSONObject(report.text());
		assertEquals(vid, body.getString("vid"));
		assertEquals("android", body.getString("platform"));
		assertEquals("100001", report.header("X-Leo-uid"));
		// The server keeps reports as an array under the video id in upload/reports.json; the last
		// entry must carry the reporter's uid.
		JSONArray kept = new JSONObject(new String(BackendServer.readFile(
				new File(BackendServer.dataDir(), "upload/reports.json")), "UTF-8")).getJSONArray(vid);
		assertEquals("100001", kept.getJSONObject(kept.length() - 1).getString("uid"));
	}

	/**
	 * Returns the first /video/report request after index seen, or null while none has arrived,
	 * which keeps MegaTestSupport.await polling.
	 */
	private static BackendServer.Request report(BackendServer server, int seen) {
		for (BackendServer.Request r : server.received().subList(seen, server.received().size())) {
			if (r.path.equals("/video/report")) {
				return r;
			}
		}
		return null;
	}
}
