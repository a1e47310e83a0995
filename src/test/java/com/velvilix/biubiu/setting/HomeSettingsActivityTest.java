/*
 * Drives the feedback path through the UI. Starting from a fresh process, it clicks the MINE tab
 * and then the settings button on the home screen. The intent that home recorded is used to build
 * HomeSettingsActivity. The test fills in the content and email and taps send, then polls the
 * BackendServer for a feedback request with that content. The category is not typed in; the screen
 * sends "settings" by itself.
 */
package com.velvilix.biubiu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.mine.MineTestSupport;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.stubserver.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The settings screen, opened from the MINE tab, sends a feedback message that
 * reaches the stand-in's feedback server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsActivityTest {

	@After
	public void tearDown() {
		// Undoes what freshProcess set up, so the next test starts from its own state.
		MineTestSupport.leave();
	}

	@Test
	public void aFeedbackMessageFromSettingsReachesTheStandIn() throws Exception {
		BackendServer server = MineTestSupport.freshProcess();
		MainFragmentActivity home = MineTestSupport.home();
		home.findViewById(R.id.tab_mine).performClick();
		// Runs the tab switch so the MINE page, with its settings button, is showing before the
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.settings).performClick();
		// Robolectric records activity starts instead of performing them, so the settings screen
		// is built from the recorded intent.
		Intent started = shadowOf(home).getNextStartedActivity();
		HomeSettingsActivity settings = Robolectric.buildActivity(HomeSettingsActivity.class, started).setup().get();
		// Counted after setup, so only requests sent after the tap are searched.
		int seen = server.received().size();

		((EditText) settings.findViewById(R.id.feedback_content)).setText("The drafts tab is great");
		((EditText) settings.findViewById(R.id.feedback_email)).setText("gil@example.com");
		settings.findViewById(R.id.feedback_send).performClick();

		Map<String, String> form = null;
		// Up to 600 polls 100 ms apart, about a minute. Matching on the typed content skips any
		// other feedback posted to the same path.
		for (int i = 0; i < 600 && form == null; i++) {
			Thread.sleep(100);
			List<BackendServer.Request> all = server.received();
			for (BackendServer.Request r : all.subList(seen, all.size())) {
				if ("/biubiua/feedback".equals(r.path) && "The drafts tab is great".equals(r.form().get("content"))) {
					form = r.form();
				}
			}
		}
		assertNotNull("the message did not reach the stand-in", form);
		assertEquals("gil@example.com", form.get("email"));
		assertEquals("settings", form.get("category"));
	}
}
