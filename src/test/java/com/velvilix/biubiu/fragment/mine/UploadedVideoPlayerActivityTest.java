/*
 * Opens a work from the MINE tab's works grid in its player screen, then follows the play count
 * and the delete through to the backend server and back to the grid. Two works are held for one
 * user, and the newer one is shown first and opened. The player is built from the intent
 * Robolectric recorded. Each request is picked out of the server's received list after a snapshot
 * index, so requests sent before the player started are ignored. The grid and label checked at the
 * end belong to the home screen that stays alive under the player.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A work opened from the works grid posts its play count, and stops when the
 * screen is left; deleting it asks first,
 * then the signed delete reaches the stand-in, which no longer holds it, and the grid and the count
 * drop it.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadedVideoPlayerActivityTest {

	@After
	public void tearDown() {
		MineTestSupport.leave();
	}

	@Test
	public void deletingAWorkReachesTheStandIn() throws Exception {
		BackendServer server = freshProcess();
		// Deletes the server's works file, so only the two works below exist.
		clearUploads();
		uploaded("w5", "100006", "keep", 1500000000L, 0);
		// w6 has the later upload time (1500000100 against 1500000000), so it is expected in
		// position 0 as "drop".
		uploaded("w6", "100006", "drop", 1500000100L, 0);
		signedIn("100006", "Flo");
		// Baseline for the play count, which is expected to rise by exactly one once the player
		// opens.
		int plays = AccountManager.getInstance(MineTestSupport.app()).getPlayCount();

		MainFragmentActivity home = home();
		home.findViewById(R.id.tab_mine).performClick();
		idle();
		RecyclerView grid = (RecyclerView) mine(home).findViewById(R.id.list);
		await(() -> grid.getAdapter().getItemCount() == 2);
		assertEquals("drop", title(grid, 0));
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(UploadedVideoPlayerActivity.class.getName(), started.getComponent().getClassName());

		// Number of requests received so far; only those after this index are searched.
		int seen = server.received().size();
		ActivityController<UploadedVideoPlayerActivity> screen = Robolectric.buildActivity(UploadedVideoPlayerActivity.class, started).setup();
		UploadedVideoPlayerActivity player = screen.get();
		// The play count is posted off the main thread, so it is polled.
		await(() -> AccountManager.getInstance(MineTestSupport.app()).getPlayCount() == plays + 1);
		BackendServer.Request count = last(server, seen, "/video/playcount");
		assertEquals("w6", new JSONObject(count.text()).getString("vid"));

		// leaving the screen stops the video: no reload starts behind it
		screen.pause();
		// After pause, the progress view is hidden and the play button is shown.
		assertEquals(View.GONE, player.findViewById(R.id.biu_dertail_progress).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.biu_btn_play).getVisibility());
		// Resumed again before the delete, so the delete runs on an active screen.
		screen.resume();

		player.findViewById(R.id.delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.txt_confirm).performClick();
		// The delete finishes the screen once its request is answered, so isFinishing is polled.
		await(player::isFinishing);

		BackendServer.Request delete = last(server, seen, "/video/delete");
		// The delete carries the signed-in uid in the X-Leo-uid header.
		assertEquals("100006", delete.header("X-Leo-uid"));
		assertEquals("w6", new JSONObject(delete.text()).getString("vid"));
		String held = new String(BackendServer.readFile(new File(new File(BackendServer.dataDir(), "upload"), "videos.json")), "UTF-8");
		// Reads the server's works file directly to show that w6 is no longer held there.
		assertFalse(new JSONObject(held).has("w6"));
		// The grid on the home screen drops the row without being reopened.
		assertEquals(1, grid.getAdapter().getItemCount());
		assertEquals("My works (1)", ((TextView) mine(home).findViewById(R.id.uploaded_label)).getText().toString());
	}

	private static BackendServer.Request last(BackendServer server, int seen, String path) {
		BackendServer.Request found = null;
		// Returns the last request with a matching path after index seen. For example, with seen 3
		// and matches at 4 and 6, the one at 6 is returned; with no match it returns null, and the
		// caller's text() then throws a NullPointerException.
		for (BackendServer.Request r : server.received().subList(seen, server.received().size())) {
			if (path.equals(r.path)) {
				found = r;
			}
		}
		return found;
	}
}
