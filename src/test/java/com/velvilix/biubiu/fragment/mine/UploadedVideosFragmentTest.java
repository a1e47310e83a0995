/*
 * Checks the MINE tab's works grid against the works held in the backend server's file. The first
 * test seeds three works, two for the signed-in user. It checks the order, the badges, the label,
 * the /video/mine request and the per-user cache file. The second test points the static works URL
 * at a port where nothing listens to get the error view. It then restores the URL and presses
 * retry. The URL is restored in finally too, because the static field outlives the test.
 */
package com.velvilix.biubiu.fragment.mine;

import static com.velvilix.biubiu.fragment.mine.LocalVideosFragmentTest.title;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.await;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.clearUploads;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.freshProcess;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.home;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.mine;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.idle;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.signedIn;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The works tab lists the signed-in user's videos that the stand-in holds (not
 * another user's), newest first, with the published badge and the count, and keeps the reply as
 * the user's cache; a failed request shows the error view, whose retry loads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadedVideosFragmentTest {

	@After
	public void tearDown() {
		MineTestSupport.leave();
	}

	@Test
	public void worksListTheUsersVideosFromTheStandIn() throws Exception {
		BackendServer server = freshProcess();
		// Removes earlier works so only the ones below are held.
		clearUploads();
		uploaded("w1", "100003", "first", 1500000000L, 0);
		// Status 1 is expected to show the published badge at position 0; status 0 hides it at
		// position 1.
		uploaded("w2", "100003", "second", 1500000100L, 1);
		// The newest work belongs to another uid and must not be listed, which the count of 2
		// checks.
		uploaded("w3", "100999", "not mine", 1500000200L, 0);
		signedIn("100003", "Di");
		// Requests received so far; only later ones are searched for /video/mine.
		int seen = server.received().size();

		MainFragmentActivity home = home();
		home.findViewById(R.id.tab_mine).performClick();
		idle();
		RecyclerView grid = (RecyclerView) mine(home).findViewById(R.id.list);
		await(() -> grid.getAdapter().getItemCount() == 2);

		assertEquals("My works (2)", ((TextView) mine(home).findViewById(R.id.uploaded_label)).getText().toString());
		assertEquals("second", title(grid, 0));
		assertEquals("first", title(grid, 1));
		assertEquals(View.VISIBLE, badge(grid, 0));
		assertEquals(View.GONE, badge(grid, 1));
		BackendServer.Request request = null;
		// Keeps the last /video/mine request after seen; none found leaves request null and fails
		// on the next line.
		for (BackendServer.Request r : server.received().subList(seen, server.received().size())) {
			if ("/video/mine".equals(r.path)) {
				request = r;
			}
		}
		assertEquals("100003", request.header("X-Leo-uid"));
		// The request's query carries the platform.
		assertEquals("android", request.query.get("platform"));
		// The cache file, named by uid, is written after the reply, so it is polled.
		await(() -> StorageUtil.readCacheFile("100003_my_videos.json.txt") != null);
		JSONObject cached = new JSONObject(StorageUtil.readCacheFile("100003_my_videos.json.txt"));
		// The cache holds the reply's two videos under data.videos, not the other user's.
		assertEquals(2, cached.getJSONObject("data").getJSONArray("videos").length());
	}

	@Test
	public void aFailedRequestShowsTheErrorViewAndRetryLoads() throws Exception {
		freshProcess();
		clearUploads();
		uploaded("w4", "100005", "only", 1500000000L, 0);
		signedIn("100005", "Ed");
		// Kept to be restored, since the URL is a static field shared by every test in the JVM.
		String url = ApiUrls.UPLOADED_VIDEOS_URL;
		// nothing listens there
		ApiUrls.UPLOADED_VIDEOS_URL = "http://127.0.0.1:9/video/mine";
		try {
			MainFragmentActivity home = home();
			home.findViewById(R.id.tab_mine).performClick();
			idle();
			View error = mine(home).findViewById(R.id.network_failed_view);
			// The failed load is reported off the main thread, so the error view's visibility is
			// polled.
			await(() -> error.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, mine(home).findViewById(R.id.loading_view).getVisibility());

			// Restored before retry, so the retry reaches the backend server.
			ApiUrls.UPLOADED_VIDEOS_URL = url;
			mine(home).findViewById(R.id.request_retry).performClick();
			RecyclerView grid = (RecyclerView) mine(home).findViewById(R.id.list);
			await(() -> grid.getAdapter().getItemCount() == 1);
			// Lets the views' updates after the load run before their visibility is checked.
			idle();
			assertEquals(View.GONE, error.getVisibility());
			assertTrue(mine(home).findViewById(R.id.videos_empty_layout).getVisibility() == View.GONE);
		} finally {
			// Restores the URL even when an assertion failed above.
			ApiUrls.UPLOADED_VIDEOS_URL = url;
		}
	}

	private static int badge(RecyclerView grid, int position) {
		// Needs a holder that is laid out; the tests call it after title(), which lays out the
		// grid.
		return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.uploaded_status).getVisibility();
	}
}
