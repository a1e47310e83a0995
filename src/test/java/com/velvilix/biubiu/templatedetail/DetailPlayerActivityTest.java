/*
 * Opens DetailPlayerActivity under Robolectric against the BackendServer that HotTestSupport sets
 * up, either with the extras a HOT card builds or from a deep link, and checks what the screen
 * shows and which requests reach the server. fromCard reads the boutique list from the server
 * itself and picks the item by vid. Request checks take received() before the screen opens and
 * count only later requests for a path, so earlier traffic is ignored. signIn writes a stored
 * session before the activity starts, and that decides whether the like state is fetched and
 * whether a like is sent or a sign-in dialog appears.
 */
package com.velvilix.biubiu.templatedetail;

import static com.velvilix.biubiu.fragment.boutique.HotTestSupport.await;
import static com.velvilix.biubiu.fragment.boutique.HotTestSupport.count;
import static com.velvilix.biubiu.fragment.boutique.HotTestSupport.last;
import static com.velvilix.biubiu.fragment.boutique.HotTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaDataSource;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.PlayerStateEvent;
import com.velvilix.biubiu.exoplayer.core.BiubiuVideoView;
import com.velvilix.biubiu.fragment.boutique.BoutiqueItem;
import com.velvilix.biubiu.fragment.boutique.HotTestSupport;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.videorecorder.VideoRecorderActivity;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The player screen opened from a HOT card (the extras the card puts) or from a
 * leobiubiu://videodetail link (the video is fetched by its vid), the like (a signed POST
 * the stand-in keeps; the icon and count change at once; PlayerStateEvent), "make the same", and the
 * author's page with their works.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPlayerActivityTest {

	private Application app;
	/**
	 * Holds the last PlayerStateEvent delivered to onEventMainThread while this object is
	 * registered on the EventBus; it stays null until one arrives.
	 */
	private PlayerStateEvent posted;

	@Before
	public void setUp() throws Exception {
		// Each test starts from HotTestSupport.freshProcess(), whose Application the helpers use
		// for preferences, strings and the API base URL.
		app = HotTestSupport.freshProcess();
	}

	/** Signed in before: the session that sign-in stored, which the app restores when it starts. */
	private void signIn() throws Exception {
		// The session is committed synchronously before open() builds the activity, so the app
		// finds it when it restores the session at start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LEO_ACCOUNT_LOGIN_SESSION",
				new JSONObject().put("t", "LEO_MEGA_SNS_TYPE_FACEBOOK").put("s", "sess-abc").put("e", 43200)
						.put("q", 7).put("u", "100001").put("n", "nick").put("a", "http://avatar")
						.put("c", System.currentTimeMillis()).toString()).commit();
		// and the user it stored with it, so each detail request carries the user (none answers unliked)
		AccountManager.getInstance(app).saveLoginSession("nick", "http://avatar", "100001");
	}

	/**
	 * Reads a JSON answer straight from the backend with URL.openStream, not through the app, so
	 * the screen can be compared with the server's own data.
	 */
	private JSONObject get(String path) throws Exception {
		InputStream in = new URL(app.getString(R.string.api_base_url) + path).openStream();
		return new JSONObject(new String(BackendServer.readAll(in), "UTF-8"));
	}

	/** The intent a HOT card opens (BoutiqueItemClickListener), for the featured video vid. */
	private Intent fromCard(String vid) throws Exception {
		// Loads the featured list page id=0 and builds the same bundle a card does: the template
		// under "other_shows_key", its templateId under "bean", and FLAG_ACTIVITY_CLEAR_TOP. A vid
		// not in the list fails the test.
		List<BoutiqueItem> items = JsonParser.parseBoutiqueItems(
				get("boutique/list?id=0").getJSONObject("data").getJSONArray("items"));
		for (BoutiqueItem item : items) {
			if (item.template != null && vid.equals(item.template.vid)) {
				Intent intent = new Intent(app, DetailPlayerActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("other_shows_key", item.template);
				args.putString("bean", item.template.templateId);
				intent.putExtras(args);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				return intent;
			}
		}
		throw new AssertionError("not featured: " + vid);
	}

	private DetailPlayerActivity open(Intent intent) {
		return Robolectric.buildActivity(DetailPlayerActivity.class, intent).setup().get();
	}

	/**
	 * Returns the resource id the icon's current drawable was created from, so icon changes are
	 * checked without comparing bitmaps.
	 */
	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * EventBus finds this method by its name once the object is registered; only the like test
	 * registers it.
	 */
	public void onEventMainThread(PlayerStateEvent event) {
		posted = event;
	}

	@Test
	public void showsTheCardsVideoAndPostsOnePlay() throws Exception {
		// Requests the server received before this point are left out of every count below.
		int before = received();
		DetailPlayerActivity player = open(fromCard("h004"));
		assertEquals("Pia", ((TextView) player.findViewById(R.id.detail_author_name)).getText().toString());
		assertEquals("1,204", ((TextView) player.findViewById(R.id.detail_like_count)).getText().toString());
		// Exactly one play count is posted for the opened video, carrying the card's template id
		// 1001 as tid.
		await(() -> count("/video/playcount", before) == 1);
		JSONObject play = new JSONObject(last("/video/playcount").text());
		assertEquals("h004", play.getString("vid"));
		assertEquals("1001", play.getString("tid"));
		// signed out: the like state is not asked for
		assertEquals(0, count("/video/detail", before));

		// The make-same button passes the template id to the recorder under "template_id".
		player.findViewById(R.id.make_same_btn).performClick();
		Intent recorder = shadowOf(player).getNextStartedActivity();
		assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals("1001", recorder.getStringExtra("template_id"));
	}

	@Test
	public void aVideoLinkOpensTheVideoItNames() throws Exception {
		// the player's media data source (the stand-in's file through the disk cache)
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((MediaDataSource) null), new ShadowMediaPlayer.MediaInfo(3000, 50));
		// The link carries only the vid, so the author and the like count appear after the video
		// is fetched, hence the waits. The media info registered above gives a 3000 ms media that
		// prepares after 50 ms, so the shadow player can reach isPlaying.
		DetailPlayerActivity player = open(new Intent(Intent.ACTION_VIEW, Uri.parse("leobiubiu://videodetail?vid=h004")));
		final BiubiuVideoView video = (BiubiuVideoView) player.findViewById(R.id.detail_video_view);
		await(() -> "Pia".equals(((TextView) player.findViewById(R.id.detail_author_name)).getText().toString()));
		assertEquals("1,204", ((TextView) player.findViewById(R.id.detail_like_count)).getText().toString());
		await(() -> video.isPlaying());
		// The activity must stay open once it plays from a link.
		assertFalse(player.isFinishing());
	}

	@Test
	public void aLikeReachesTheBackendAndFlipsTheIconAtOnce() throws Exception {
		signIn();
		int before = received();
		final DetailPlayerActivity player = open(fromCard("h002"));
		// signed in: the like state comes from the stand-in
		await(() -> count("/video/detail", before) > 0 && "100001".equals(last("/video/detail").query.get("user_id")));
		// The expected like state is read from the server for this user, not assumed, so the test
		// holds whichever state the server data starts in.
		boolean likedBefore = get("video/detail?vid=h002&user_id=100001").getJSONObject("data").getBoolean("i_like");
		// Waiting for the activity's own liked flag makes sure the detail answer is applied before
		// the click.
		await(() -> player.liked == likedBefore);
		// The count is read without user_id and compared after the like, plus or minus one by the
		// starting state.
		int countBefore = get("video/detail?vid=h002").getJSONObject("data").getInt("like_cnt");
		// Registration is only around the clicks, and finally always unregisters, so a failing
		// assert does not leave this object on the shared EventBus.
		EventBus.getDefault().register(this);
		try {
			ImageView icon = (ImageView) player.findViewById(R.id.detail_like_icon);
			icon.performClick();
			// at once, before any answer
			assertEquals(likedBefore ? R.drawable.ic_like_nor : R.drawable.ic_like_popup, imageOf(icon));
			await(() -> posted != null);
			assertEquals("h002", posted.videoId);
			// The event carries the video id and the new state, the opposite of likedBefore.
			assertEquals(!likedBefore, posted.liked);

			await(() -> count("/video/like", before) == 1);
			BackendServer.Request like = last("/video/like");
			// The like request carries the user id under X-Leo-uid and a signature under
			// X-Leo-Sign; only the signature's presence is checked.
			assertEquals("100001", like.header("X-Leo-uid"));
			assertNotNull(like.header("X-Leo-Sign"));
			JSONObject body = new JSONObject(like.text());
			assertEquals("h002", body.getString("vid"));
			assertEquals(!likedBefore, body.getBoolean("like"));
			JSONObject state = get("video/detail?vid=h002&user_id=100001").getJSONObject("data");
			assertEquals(!likedBefore, state.getBoolean("i_like"));
			// The server keeps the like: both i_like and like_cnt change; for example, a count of
			// 10 while not liked must read 11 afterwards.
			assertEquals(countBefore + (likedBefore ? -1 : 1), state.getInt("like_cnt"));

			// and back
			icon.performClick();
			// A second click reverts the icon at once and sends a second like request, after which
			// the server's state returns to likedBefore.
			assertEquals(likedBefore ? R.drawable.ic_like_popup : R.drawable.ic_like_nor, imageOf(icon));
			await(() -> count("/video/like", before) == 2);
			await(() -> get("video/detail?vid=h002&user_id=100001").getJSONObject("data").getBoolean("i_like") == likedBefore);
		} finally {
			EventBus.getDefault().unregister(this);
		}
	}

	@Test
	public void signedOutALikeStartsTheSignIn() throws Exception {
		int before = received();
		DetailPlayerActivity player = open(fromCard("h002"));
		ImageView icon = (ImageView) player.findViewById(R.id.detail_like_icon);
		icon.performClick();
		// Signed out, the click shows a dialog instead of liking: the icon stays ic_like_nor and
		// liked stays false.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.ic_like_nor, imageOf(icon));
		assertFalse(player.liked);
		// The sleep gives any stray like request 200 ms to arrive before the zero count is
		// checked.
		Thread.sleep(200);
		assertEquals(0, count("/video/like", before));
	}

	@Test
	public void theAuthorOpensTheirPageWithTheirWorks() throws Exception {
		DetailPlayerActivity player = open(fromCard("h001"));
		player.findViewById(R.id.detail_author_layout).performClick();
		Intent page = shadowOf(player).getNextStartedActivity();
		assertEquals(OthersMainPageActivity.class.getName(), page.getComponent().getClassName());
		// The author layout opens OthersMainPageActivity with the author id under "author".
		assertEquals("u200", page.getStringExtra("author"));

		final OthersMainPageActivity others = Robolectric.buildActivity(OthersMainPageActivity.class, page).setup().get();
		// The name is already shown right after setup, while the works list fills later, so the
		// test waits until the adapter exists with 3 items.
		assertEquals("Nora", ((TextView) others.findViewById(R.id.others_name)).getText().toString());
		final RecyclerView works = (RecyclerView) others.findViewById(R.id.others_video_list);
		await(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 3);
		// The works title appends the count in parentheses to the other_goodnews string, " (3)"
		// for three works, and the progress view is gone once they are loaded.
		assertEquals(app.getString(R.string.other_goodnews) + " (3)",
				((TextView) others.findViewById(R.id.others_works_title)).getText().toString());
		assertEquals(View.GONE, others.findViewById(R.id.others_progress).getVisibility());

		// a work opens the player, marked as coming from this page
		works.findViewHolderForAdapterPosition(1).itemView.performClick();
		// Position 1 is the second work, h003; it goes out as a VideoEntity under other_shows_key
		// along with from_other_main set true.
		Intent opened = shadowOf(others).getNextStartedActivity();
		assertEquals(DetailPlayerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("h003", ((VideoEntity) opened.getSerializableExtra("other_shows_key")).vid);
		assertTrue(opened.getBooleanExtra("from_other_main", false));
	}
}
