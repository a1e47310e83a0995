/*
 * Runs the home activity against the local BackendServer and checks the HOT tab's XRecyclerView
 * grid. Each test begins with HotTestSupport.freshProcess, which clears the app's singletons, and
 * tearDown finishes any activity a test left running. Tests wait with await while requests
 * complete off the main thread, and they read cards by scrolling so their rows get bound. The
 * server's request log (received, count, last) shows which pages were fetched.
 */
package com.velvilix.biubiu.fragment.boutique;

import static com.velvilix.biubiu.fragment.boutique.HotTestSupport.await;
import static com.velvilix.biubiu.fragment.boutique.HotTestSupport.count;
import static com.velvilix.biubiu.fragment.boutique.HotTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.templatedetail.DetailPlayerActivity;
import com.velvilix.biubiu.templatedetail.VideoEntity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The HOT tab, as the home screen shows it first. The stand-in's featured list
 * fills the two-column grid page by page (6 items, then the 3 older ones, then no more); page 1 is
 * cached and shown when the app starts offline; a video card opens the player with that video and
 * a link card goes through SquareUrlHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class BoutiqueFragmentTest {

	private Application app;
	/**
	 * Kept so tearDown can finish the activity; a test that finishes it itself sets this to null
	 * first.
	 */
	private ActivityController<MainFragmentActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = HotTestSupport.freshProcess();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private MainFragmentActivity startHome() throws Exception {
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		return controller.get();
	}

	/** Items of the grid: its adapter holds the refresh header and the load-more footer besides. */
	private static int items(XRecyclerView grid) {
		// Subtracting 2 drops the header and footer rows, so 6 items means an item count of 8.
		return grid.getAdapter().getItemCount() - 2;
	}

	private static View card(XRecyclerView grid, int index) {
		// The adapter position is the index plus one because the refresh header sits at position
		// 0; scrolling and idling first binds the row, since findViewHolderForAdapterPosition
		// returns null for a row not laid out.
		grid.scrollToPosition(index + 1);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(index + 1);
		return holder.itemView;
	}

	@Test
	public void listsTheFeaturedItemsAndLoadMoreAppendsTheNextPages() throws Exception {
		// Request count before the activity starts, so later counts see only this test's list
		// requests.
		int before = received();
		MainFragmentActivity home = startHome();
		final XRecyclerView grid = (XRecyclerView) home.findViewById(R.id.recyler_view);
		await(() -> items(grid) == 6);
		View first = card(grid, 0);
		assertEquals("Sky Hearts", ((TextView) first.findViewById(R.id.title_view)).getText().toString());
		assertEquals("Nora", ((TextView) first.findViewById(R.id.sub_title_view)).getText().toString());
		// the first page is kept for the next start
		JSONArray cached = new JSONArray(StorageUtil.readCacheFile("boutique_list.json.txt"));
		assertEquals(6, cached.length());
		assertEquals("h001", cached.getJSONObject(0).getJSONObject("video").getString("vid"));

		// scrolled to the end: the page after the last item's id
		grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
		await(() -> items(grid) == 9);
		// The next-page request carries the last shown item's id, here 1500104000.
		assertEquals("1500104000", HotTestSupport.last("/boutique/list").query.get("id"));
		assertEquals("Pia", ((TextView) card(grid, 8).findViewById(R.id.sub_title_view)).getText().toString());

		// and again: nothing older, the footer says so
		grid.smoothScrollToPosition(grid.getAdapter().getItemCount() - 1);
		// Three list requests are expected: the first page, the second, and one that found nothing
		// older; waiting on the footer as well avoids checking before it is shown.
		await(() -> count("/boutique/list", before) == 3
				&& home.findViewById(R.id.END_TEXT_CON).getVisibility() == View.VISIBLE);
		assertEquals(9, items(grid));
		assertEquals(app.getString(R.string.loading_end), ((TextView) home.findViewById(R.id.footer_text)).getText().toString());
	}

	@Test
	public void aVideoCardOpensThePlayerAndALinkCardSwitchesTheTab() throws Exception {
		MainFragmentActivity home = startHome();
		final XRecyclerView grid = (XRecyclerView) home.findViewById(R.id.recyler_view);
		await(() -> items(grid) == 6);

		card(grid, 1).findViewById(R.id.bg_view).performClick();
		// getNextStartedActivity returns the Intent the click passed to startActivity, without
		// launching it.
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), opened.getComponent().getClassName());
		VideoEntity video = (VideoEntity) opened.getSerializableExtra("other_shows_key");
		assertEquals("h002", video.vid);
		assertEquals("Omar", video.userName);
		assertTrue(video.videoPath.endsWith("/template/file/1001.mp4"));

		// the third item links to leobiubiu://templatelist
		card(grid, 2).findViewById(R.id.bg_view).performClick();
		assertTrue(home.findViewById(R.id.tab_template).isSelected());
	}

	@Test
	public void startedOfflineShowsTheCachedFirstPage() throws Exception {
		MainFragmentActivity online = startHome();
		final XRecyclerView onlineGrid = (XRecyclerView) online.findViewById(R.id.recyler_view);
		await(() -> items(onlineGrid) == 6);
		controller.pause().stop().destroy();
		controller = null;

		// The second freshProcess clears the singletons again but leaves the files the first run
		// saved, which lets the cached page be found.
		HotTestSupport.freshProcess();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to code that asks
		// ConnectivityManager.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int before = received();
		MainFragmentActivity offline = startHome();
		final XRecyclerView grid = (XRecyclerView) offline.findViewById(R.id.recyler_view);
		await(() -> items(grid) == 6);
		assertEquals("Nora", ((TextView) card(grid, 0).findViewById(R.id.sub_title_view)).getText().toString());
		// No new list requests were made: the six items came from the cache file.
		assertEquals(0, count("/boutique/list", before));
	}
}
