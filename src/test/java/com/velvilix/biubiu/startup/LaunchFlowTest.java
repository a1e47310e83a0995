/*
 * Drives the app's launch through Robolectric. The splash activity is built as a launcher start,
 * and the main looper is advanced in fixed steps to see when the splash hands off. The intent it
 * starts decides whether the intro or the home screen follows. The first test checks the
 * application's start-up effects and that the intro's skip button clears the first-start flag, so
 * a second pass through the splash lands on the home screen; both passes read that same
 * AccountManager state. The second test clicks each bottom tab of the home activity and checks
 * that exactly one fragment is visible for each.
 */
package com.velvilix.biubiu.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.DeviceApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.boutique.BoutiqueFragment;
import com.velvilix.biubiu.fragment.mine.MineFragment;
import com.velvilix.biubiu.fragment.square.SquareFragment;
import com.velvilix.biubiu.fragment.template.TemplateFragment;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The app started from its launcher activity, as a device starts it (DeviceApplication: the
 * app's own Application with the backend stand-in running).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class LaunchFlowTest {

	/**
	 * Builds and sets up the splash from a MAIN/LAUNCHER intent and returns the intent it starts.
	 * The looper is idled 1900 ms with nothing started yet, then 200 ms more, so the hand-off must
	 * come after 1900 ms and by 2100 ms of looper time.
	 */
	private static Intent afterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertNotNull(splash.findViewById(R.id.background));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void theApplicationStartsItsPartsAndTheFirstRunGoesThroughTheIntro() {
		BiuBiuApplication app = (BiuBiuApplication) RuntimeEnvironment.getApplication();
		assertSame(app, BiuBiuApplication.getContext());
		// The template directory must already exist once the application is up, before any screen
		// is opened.
		assertTrue(new File(StorageUtil.getTemplateDirPath()).isDirectory());
		// the first start asks the launcher for a shortcut
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		// Index 0 is read, so the shortcut request must be the first broadcast the fresh
		// application sent.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());

		Intent intro = afterSplash();
		assertEquals(StartActivity.class.getName(), intro.getComponent().getClassName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, intro).setup().get();
		start.findViewById(R.id.skip).performClick();
		// Idling runs whatever the skip click posted before the started activity and the
		// first-start flag are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainFragmentActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// The skip clears the first-start flag; that flag is what sends the second splash pass to
		// the home screen instead of StartActivity.
		assertFalse(AccountManager.getInstance(app).isFirstStart());
		assertTrue(start.isFinishing());

		// the next start goes from the splash straight to the home screen
		assertEquals(MainFragmentActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void eachTabShowsItsFragmentMadeOnce() {
		MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Idling lets work posted during setup finish before any tab is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		int[] tabs = {R.id.tab_hot, R.id.tab_template, R.id.tab_joy, R.id.tab_mine};
		Class<?>[] fragments = {BoutiqueFragment.class, TemplateFragment.class, SquareFragment.class, MineFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(home.findViewById(tabs[i]).isSelected());
			// Scans every fragment the manager holds: the assert inside fails if a second one is
			// visible, and if none is, shown stays null and the class check below throws.
			Fragment shown = null;
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (!f.isHidden()) {
					assertTrue(shown == null);
					shown = f;
				}
			}
			assertEquals(fragments[i], shown.getClass());
		}
		// Returning to the first tab after all four must reuse fragments, so the manager still
		// holds four, one per tab, not a fifth.
		home.findViewById(R.id.tab_hot).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, home.getSupportFragmentManager().getFragments().size());
	}
}
