/*
 * Drives the home screen through its MINE tab into the drafts list, then checks the grid, its
 * label and its empty view. Drafts are written to disk and to the localvideo table before the home
 * screen starts, so the first load can see them. A third draft is saved after the grid is shown
 * and is expected only after the bus event is posted. The label and title helpers are
 * package-level because the other MINE tests import title statically.
 */
package com.velvilix.biubiu.fragment.mine;

import static com.velvilix.biubiu.fragment.mine.MineTestSupport.await;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.freshProcess;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.home;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.mine;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.idle;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.saveDraft;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.signedIn;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.DraftCountEvent;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.stubserver.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The drafts tab lists the user's saved videos that have a localvideo row (a file
 * without one is left out), newest first, counts them on the tab, and lists a new save when the
 * recorder's reload event arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosFragmentTest {

	@After
	public void tearDown() {
		// Destroys every home screen that home() started, so none of them reacts to bus events
		// posted by a later test.
		MineTestSupport.leave();
	}

	@Test
	public void savedDraftsShowNewestFirstWithTheirCount() throws Exception {
		freshProcess();
		signedIn("100002", "Bo");
		// Rounded down to a whole second (for example 1234567 ms becomes 1234000 ms), so each
		// draft's modification time below is a whole second and the drafts stay exactly one minute
		// apart.
		long now = System.currentTimeMillis() / 1000 * 1000;
		saveDraft("100002", "a", "older", new byte[] {1}, now - 120000);
		saveDraft("100002", "b", "newer", new byte[] {2}, now - 60000);
		// A video in the same user folder with no localvideo row; the count of 2 expected below
		// shows it is left out.
		BackendServer.writeFile(new File(new File(StorageUtil.videoDirPath, "100002"), "stray.mp4"), new byte[] {3});

		MainFragmentActivity home = home();
		home.findViewById(R.id.tab_mine).performClick();
		// Runs the tab switch's pending work on the main looper before the MINE tab's views are
		// looked up.
		idle();
		mine(home).findViewById(R.id.drafts).performClick();
		idle();
		RecyclerView grid = (RecyclerView) mine(home).findViewById(R.id.recycler_view);
		// The drafts load off the main thread, so await keeps running the looper until the adapter
		// holds both rows.
		await(() -> grid.getAdapter().getItemCount() == 2);

		assertEquals("Drafts (2)", label(home));
		assertEquals("newer", title(grid, 0));
		assertEquals("older", title(grid, 1));
		assertEquals(View.GONE, mine(home).findViewById(R.id.empty_view).getVisibility());

		// a recording saved later, and the reload the recorder asks for
		saveDraft("100002", "c", "newest", new byte[] {4}, now);
		// The grid is expected to hold the third draft only after this post, which is why the
		// count check follows it.
		EventBus.getInstance().post(new DraftCountEvent(1026, null));
		await(() -> grid.getAdapter().getItemCount() == 3);
		assertEquals("Drafts (3)", label(home));
		assertEquals("newest", title(grid, 0));
	}

	static String label(MainFragmentActivity home) {
		// Looked up inside the MINE tab's own view, because other tabs reuse some ids.
		return ((TextView) mine(home).findViewById(R.id.drafts_label)).getText().toString();
	}

	static String title(RecyclerView grid, int position) {
		// A RecyclerView makes a holder only for positions it has laid out, so the grid is
		// measured and laid out at a fixed 1080 by 4000 before the holder is looked up.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 4000);
		// findViewHolderForAdapterPosition returns null for a position that was not laid out,
		// which would end in a NullPointerException here.
		View cell = grid.findViewHolderForAdapterPosition(position).itemView;
		return ((TextView) cell.findViewById(R.id.template_title)).getText().toString();
	}
}
