/*
 * Tests the JOY tab's WebView through Robolectric's shadow, which records the loaded address, the
 * web client and the back and reload calls instead of rendering a page. Each test builds its own
 * home screen into the controller field and opens the tab with openJoy. tearDown destroys that
 * controller, so every test must assign it first. Page links are driven by calling the client's
 * shouldOverrideUrlLoading directly, just as the WebView would when a link is followed.
 */
package com.velvilix.biubiu.fragment.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.boutique.HotTestSupport;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JOY tab loads the square page from the stand-in (platform, app version,
 * language); a leobiubiu://templatelist link in that page switches the home screen to the TEMPLATE
 * tab (through MainFragmentActivity); back goes back in the page first; a load error shows the retry
 * view, and retry reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {

	private Application app;
	private ActivityController<MainFragmentActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Gives each test a new process state and its application.
		app = HotTestSupport.freshProcess();
	}

	@After
	public void tearDown() {
		// Fails with a NullPointerException if a test never assigned controller.
		controller.pause().stop().destroy();
	}

	private WebView openJoy(MainFragmentActivity home) {
		home.findViewById(R.id.tab_joy).performClick();
		// Runs the tab switch's pending work before the selection is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.findViewById(R.id.tab_joy).isSelected());
		return (WebView) home.findViewById(R.id.square_webview);
	}

	@Test
	public void aTemplatelistLinkOfThePageSwitchesToTheTemplateTab() throws Exception {
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity home = controller.get();
		WebView web = openJoy(home);
		String loaded = shadowOf(web).getLastLoadedUrl();
		Uri uri = Uri.parse(loaded);
		assertTrue(loaded.startsWith(app.getString(R.string.api_base_url) + "square?"));
		assertEquals("android", uri.getQueryParameter("platform"));
		// app_ver is the installed package's versionCode.
		assertEquals(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
				uri.getQueryParameter("app_ver"));
		// Only checks that the language parameter is present and not empty.
		assertFalse(uri.getQueryParameter("language").isEmpty());

		// the link as the page the stand-in serves for that address has it
		String page = new String(BackendServer.readAll(new URL(loaded).openStream()), "UTF-8");
		// Captures the href value up to its closing quote.
		Matcher link = Pattern.compile("href=\"(leobiubiu://templatelist[^\"]*)\"").matcher(page);
		assertTrue(link.find());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true result means the app handled the link instead of the WebView loading it.
		assertTrue(client.shouldOverrideUrlLoading(web, link.group(1)));
		// Lets the tab switch that the link started run before the tabs are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.findViewById(R.id.tab_template).isSelected());
		assertFalse(home.findViewById(R.id.tab_joy).isSelected());
	}

	@Test
	public void aBrowserLinkOpensItsWholeAddressWithItsOwnQuery() throws Exception {
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity home = controller.get();
		WebView web = openJoy(home);
		String address = app.getString(R.string.api_base_url) + "square/help?a=1&b=2";
		// Uri.encode packs the whole address, its ? and & included, into one url parameter, so a=1
		// and b=2 stay part of the address instead of the outer link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "leobiubiu://webinsystem?url=" + Uri.encode(address)));
		assertEquals(address, shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void backGoesBackInThePageAndALoadErrorShowsTheRetryView() throws Exception {
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity home = controller.get();
		WebView web = openJoy(home);
		// With a back history, the back press goes to the page once and does not finish the home
		// screen.
		shadowOf(web).setCanGoBack(true);
		home.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(home.isFinishing());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Reports a connect error for the loaded address, as the WebView would on a failed load.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", shadowOf(web).getLastLoadedUrl());
		View error = home.findViewById(R.id.square_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, web.getVisibility());

		// Baseline reload count, so retry is expected to add exactly one.
		int reloads = shadowOf(web).getReloadInvocations();
		error.findViewById(R.id.materil_main_message_retry).performClick();
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
		assertEquals(View.GONE, error.getVisibility());
	}
}
