/*
 * Takes a saved draft from the Mine tab's drafts grid into LocalVideoPlayerActivity and through
 * its delete confirmation. It then checks the file system, the LocalVideoDao table and the home
 * screen's grid. MineTestSupport helpers set up a signed-in user and a draft file, and tearDown
 * calls MineTestSupport.leave after the test.
 */
package com.velvilix.biubiu.fragment.mine;

import static com.velvilix.biubiu.fragment.mine.LocalVideosFragmentTest.label;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.await;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.freshProcess;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.home;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.mine;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.idle;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.saveDraft;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.upload.FileDigest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A draft opened from the drafts grid is deleted from its player: the video, its
 * cover and its localvideo row go, and the grid and the count drop it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPlayerActivityTest {

	@After
	public void tearDown() {
		MineTestSupport.leave();
	}

	@Test
	public void deletingADraftRemovesItsFileCoverAndRow() throws Exception {
		freshProcess();
		signedIn("100004", "Cy");
		File video = saveDraft("100004", "d", "mine", new byte[] {5, 6}, System.currentTimeMillis());
		// The hash is taken before deletion, since the row is looked up by this check code after
		// the file is gone.
		String checkCode = FileDigest.hashFile(video.getPath());
		// The cover is expected next to the video, named after the draft with a .jpg extension.
		File cover = new File(video.getParent(), "d.jpg");

		MainFragmentActivity home = home();
		home.findViewById(R.id.tab_mine).performClick();
		idle();
		mine(home).findViewById(R.id.drafts).performClick();
		idle();
		RecyclerView grid = (RecyclerView) mine(home).findViewById(R.id.recycler_view);
		await(() -> grid.getAdapter().getItemCount() == 1);
		LocalVideosFragmentTest.title(grid, 0);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The click only records the Intent; the player is built from it explicitly below.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(LocalVideoPlayerActivity.class.getName(), started.getComponent().getClassName());

		// Building the activity from the started Intent gives the player the same extras the grid
		// sent.
		LocalVideoPlayerActivity player = Robolectric.buildActivity(LocalVideoPlayerActivity.class, started).setup().get();
		idle();
		player.findViewById(R.id.x_delete_video).performClick();
		// The delete button opens a confirmation dialog; nothing is removed until its confirm view
		// is clicked.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.txt_confirm).performClick();
		idle();

		assertFalse(video.exists());
		assertFalse(cover.exists());
		assertNull(LocalVideoDao.findByCheckcode(checkCode));
		assertTrue(player.isFinishing());
		// The grid in the home activity, built before the player opened, must also drop the
		// deleted row.
		assertEquals(0, grid.getAdapter().getItemCount());
		// With the last draft gone, the tab label must read just Drafts.
		assertEquals("Drafts", label(home));
		assertEquals(View.VISIBLE, mine(home).findViewById(R.id.empty_view).getVisibility());
	}
}
