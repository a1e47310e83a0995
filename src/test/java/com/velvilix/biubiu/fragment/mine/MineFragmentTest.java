/*
 * Checks how MineFragment swaps its content between the centre and the login page, and how the
 * home screen restores its fragments. The first test signs in and opens MINE. It then takes the
 * settings intent Robolectric recorded and builds that screen from it, logs out there, and checks
 * the MINE tab, the stored preference and the server's session file. The second test recreates the
 * activity and counts fragments at three nesting levels, so that a restored copy plus a newly
 * added one would fail the count. The helpers below find the MINE fragment, its current content
 * child and an ImageView's source drawable.
 */
package com.velvilix.biubiu.fragment.mine;

import static com.velvilix.biubiu.fragment.mine.MineTestSupport.freshProcess;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.home;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.mine;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.idle;
import static com.velvilix.biubiu.fragment.mine.MineTestSupport.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.boutique.BoutiqueFragment;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.setting.HomeSettingsActivity;
import com.velvilix.mega.MegaTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The MINE tab shows the centre with the user's name and level for a signed-in
 * user, and its settings button opens the settings screen, whose logout ends the session
 * at the stand-in and here and brings the login page back.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@After
	public void tearDown() {
		MineTestSupport.leave();
	}

	@Test
	public void signedInShowsTheCentreThenTheLoginPageAfterLogout() throws Exception {
		freshProcess();
		signedIn("100001", "Ann");
		MainFragmentActivity home = home();
		home.findViewById(R.id.tab_mine).performClick();
		idle();
		// Throws an AssertionError when the activity holds no MINE fragment.
		MineFragment mine = mineFragment(home);

		assertTrue(content(mine) instanceof MineCenterFragment);
		assertEquals("Ann", ((TextView) mine(home).findViewById(R.id.mine_name)).getText().toString());
		// Compared as resource ids, through drawableOf, because the drawables themselves cannot be
		// compared by value.
		assertEquals(R.drawable.lv_1, drawableOf(home, R.id.level));
		assertEquals(R.drawable.ic_loggedin, drawableOf(home, R.id.mine_status_icon));
		assertEquals(View.VISIBLE, mine(home).findViewById(R.id.mine_avatar).getVisibility());

		// the settings screen's logout
		mine(home).findViewById(R.id.settings).performClick();
		// Under Robolectric the click only records the intent, so the test builds the settings
		// screen from that intent itself.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeSettingsActivity.class.getName(), started.getComponent().getClassName());
		HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class, started).setup().get();
		settings.findViewById(R.id.settings_logout).performClick();
		// Lets the logout's results on the main looper reach the MINE tab before its content is
		// checked.
		idle();
		assertTrue(settings.isFinishing());
		assertTrue(content(mine) instanceof LoginFragment);
		assertEquals(home.getString(R.string.user_name), ((TextView) mine(home).findViewById(R.id.mine_name)).getText().toString());
		assertEquals(R.drawable.lv_0, drawableOf(home, R.id.level));
		assertEquals(View.GONE, mine(home).findViewById(R.id.mine_avatar).getVisibility());
		assertFalse(home.loginManager.isLoggedIn());
		// The stored session loses its "s" key; the "{}" default parses to an empty object, so a
		// missing preference also passes.
		assertFalse(new JSONObject(PreferenceManager.getDefaultSharedPreferences(home).getString("LEO_ACCOUNT_LOGIN_SESSION", "{}")).has("s"));
		// The server-side session is removed off the main thread, so it is polled instead of
		// checked once.
		MegaTestSupport.await(() -> !MineTestSupport.backendSessions().has("session-100001"));

		// signed out, the settings screen has no logout
		settings = Robolectric.buildActivity(HomeSettingsActivity.class, started).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.settings_logout).getVisibility());
	}

	@Test
	public void aRecreatedHomeKeepsOneOfEachTabAndOfTheCentresLists() throws Exception {
		freshProcess();
		signedIn("100001", "Ann");
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class,
				new Intent(MineTestSupport.app(), MainFragmentActivity.class)).setup();
		try {
			controller.get().findViewById(R.id.tab_mine).performClick();
			idle();
			// recreate destroys the activity and rebuilds it from its saved state, so the fragment
			// managers restore their fragments.
			controller.recreate();
			idle();
			MainFragmentActivity home = controller.get();
			assertEquals(1, count(home.getSupportFragmentManager().getFragments(), BoutiqueFragment.class));
			MineFragment mine = mineFragment(home);
			assertEquals(1, count(mine.getChildFragmentManager().getFragments(), MineCenterFragment.class));
			MineCenterFragment centre = (MineCenterFragment) content(mine);
			assertEquals(1, count(centre.getChildFragmentManager().getFragments(), UploadedVideosFragment.class));
		} finally {
			// This controller was built here, not through home(), so leave() does not destroy it;
			// it is destroyed in finally even when an assertion fails.
			controller.pause().stop().destroy();
		}
	}

	private static int count(List<Fragment> fragments, Class<?> type) {
		int n = 0;
		for (Fragment fragment : fragments) {
			// isInstance also counts subclasses of the given type.
			if (type.isInstance(fragment)) {
				n++;
			}
		}
		return n;
	}

	static MineFragment mineFragment(MainFragmentActivity home) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MineFragment) {
				return (MineFragment) fragment;
			}
		}
		// Fails with a message rather than returning null, which would otherwise end in a
		// NullPointerException later.
		throw new AssertionError("no MINE tab");
	}

	private static Fragment content(MineFragment mine) {
		// Returns null when no child fragment sits in content_layout.
		return mine.getChildFragmentManager().findFragmentById(R.id.content_layout);
	}

	private static int drawableOf(MainFragmentActivity home, int id) {
		// Uses Robolectric's drawable shadow to get the resource id the drawable was created from.
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
