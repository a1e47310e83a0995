/*
 * Robolectric tests that run sign-in end to end against BackendServer. setUp calls
 * MegaTestSupport.freshProcess, starts the server at api_base_url, runs CoreInitializer again and
 * calls networkUp, in that order, so each test gets newly built singletons. Each test opens a
 * screen and clicks an option in the login dialog or a tab. It then plays the provider's page by
 * feeding urls to the WebView client of the LeoMegaLoginActivity that was started. Results are
 * checked in three places: the hooks HostActivity records in order, the session JSON under
 * LEO_ACCOUNT_LOGIN_SESSION in the default preferences, and the JSON files the server keeps in its
 * account directory.
 */
package com.velvilix.biubiu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.core.CoreInitializer;
import com.velvilix.biubiu.fragment.mine.LoginFragment;
import com.velvilix.biubiu.fragment.mine.MineCenterFragment;
import com.velvilix.biubiu.fragment.mine.MineFragment;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.sdk.BaseLoginActivity;
import com.velvilix.biubiu.wxapi.WXEntryActivity;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in through LoginManager, as a screen of the app uses it: the login dialog; the
 * Facebook and Twitter sign-ins (through LeoMegaLoginActivity, on the web path since no Facebook or
 * Twitter app is installed here) and the WeChat one, each ending in the backend's session stored and
 * the user saved; failure, cancel and dismiss; logout; the session kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	/** A screen that signs in, recording the login hooks it is given. */
	public static class HostActivity extends BaseLoginActivity {
		/**
		 * Filled in call order; tests compare the list's toString, so both order and repeats are
		 * checked.
		 */
		final List<String> hooks = new ArrayList<String>();

		@Override
		public void onLoginStart() {
			hooks.add("start");
		}

		@Override
		public void onLoginEnded() {
			hooks.add("end");
		}

		@Override
		public void onLoginSuccess() {
			hooks.add("success");
		}

		@Override
		public void onAccountLoaded() {
			hooks.add("account");
		}

		@Override
		public void onLoginFailure() {
			hooks.add("failure");
		}

		@Override
		public void onLoginCancel() {
			hooks.add("cancel");
		}
	}

	private Application app;
	private String base;
	private HostActivity host;

	@Before
	public void setUp() throws Exception {
		// Runs first so that CoreInitializer below builds new singletons for this test rather than
		// reusing a previous test's.
		MegaTestSupport.freshProcess();
		app = RuntimeEnvironment.getApplication();
		base = app.getString(R.string.api_base_url);
		BackendServer.start(base);
		// the application's start, again for this test's fresh singletons
		CoreInitializer.getInstance().init(app);
		// When offline, a dialog option only shows a toast and starts nothing (see
		// failureCancelAndDismissReachTheScreen), so every test begins connected.
		MegaTestSupport.networkUp();
	}

	@Test
	public void facebookFromTheLoginDialogStoresTheSessionAndTheUser() throws Exception {
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		host.loginManager.showLoginDialog();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// No com.tencent.mm package is installed here, so the third option is hidden;
		// weChatAnswerReachesTheSignInSdk installs one and sees the option shown.
		assertEquals(View.GONE, chooser.findViewById(R.id.third_layout).getVisibility());

		// This click is what starts the Facebook sign-in here: the chooser closes, start is
		// recorded first, and a LeoMegaLoginActivity is started for signInOnFacebookPage to pick
		// up.
		chooser.findViewById(R.id.cancel_layout).performClick();
		assertFalse(chooser.isShowing());
		assertEquals("start", host.hooks.get(0));
		signInOnFacebookPage("fb-code-100");
		MegaTestSupport.await(() -> host.hooks.contains("account"));

		assertEquals("[start, end, success, account]", host.hooks.toString());
		assertTrue(host.loginManager.isLoggedIn());
		JSONObject stored = new JSONObject(prefs().getString("LEO_ACCOUNT_LOGIN_SESSION", "{}"));
		// The s value kept in preferences must be a key in the server's sessions.json, so the
		// stored session is one the server issued.
		assertTrue(backend("sessions.json").has(stored.getString("s")));
		assertEquals("LEO_MEGA_SNS_TYPE_FACEBOOK", stored.getString("t"));
		AccountManager user = AccountManager.getInstance(app);
		assertEquals(stored.getString("u"), host.loginManager.getUserId());
		// Name and avatar come from the server: the name starts with facebook_ and the avatar url
		// starts with the api base url.
		assertTrue(user.getLoginSessionName().startsWith("facebook_"));
		assertTrue(user.getLoginSessionImg().startsWith(base));
	}

	@Test
	public void facebookFromTheMineTabsLoginPageShowsTheSignedInCentre() throws Exception {
		MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		home.findViewById(R.id.tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 1 must hold the MineFragment after the tab click; otherwise the cast throws
		// ClassCastException.
		MineFragment mine = (MineFragment) home.getSupportFragmentManager().getFragments().get(1);
		assertTrue(mine.getChildFragmentManager().findFragmentById(R.id.content_layout) instanceof LoginFragment);

		// btn_login_qq leads to the Facebook page here, because the next step expects a started
		// LeoMegaLoginActivity.
		home.findViewById(R.id.btn_login_qq).performClick();
		signInOnFacebookPage("fb-code-200");
		MegaTestSupport.await(() -> home.loginManager.isLoggedIn());
		// Idles the main looper on each poll so the posted fragment change can run before the
		// check.
		MegaTestSupport.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return mine.getChildFragmentManager().findFragmentById(R.id.content_layout) instanceof MineCenterFragment;
		});
		assertEquals("LEO_MEGA_SNS_TYPE_FACEBOOK",
				new JSONObject(prefs().getString("LEO_ACCOUNT_LOGIN_SESSION", "{}")).getString("t"));
	}

	@Test
	public void twitterSendsBackTheRequestTokenSecretTheBackendIssued() throws Exception {
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		host.loginManager.showLoginDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.fourth_layout).performClick();
		LeoMegaLoginActivity page = loginPage();
		// the request token comes first, then Twitter's authorize page opens
		MegaTestSupport.await(() -> ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount() > 0);
		WebView web = webView(page);
		// The authorize url's oauth_token is the request token the server issued; the callback
		// below must send the same one.
		String requestToken = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("oauth_token");

		// Twitter signs the user in and sends the browser back with a verifier
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base
				+ "productaccount/1.0/sns/callback/twitter?oauth_token=" + requestToken + "&oauth_verifier=tw-verifier-7"));
		// Waits for either outcome so that a failed exchange shows up in the hook assertion
		// instead of as a timeout.
		MegaTestSupport.await(() -> host.hooks.contains("account") || host.hooks.contains("failure"));

		assertEquals("[start, end, success, account]", host.hooks.toString());
		assertEquals("LEO_MEGA_SNS_TYPE_TWITTER",
				new JSONObject(prefs().getString("LEO_ACCOUNT_LOGIN_SESSION", "{}")).getString("t"));
		// After the exchange, the request token must be gone from the server's reqtokens.json.
		assertFalse(backend("reqtokens.json").has(requestToken));
	}

	@Test
	public void weChatAnswerReachesTheSignInSdk() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// The package manager now lists com.tencent.mm, which is enough for the chooser to show
		// that option.
		shadowOf(app.getPackageManager()).installPackage(weChat);
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		host.loginManager.showLoginDialog();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.third_layout).getVisibility());

		chooser.findViewById(R.id.third_layout).performClick();
		// WeChat answers the app's entry screen with the sign-in code
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Building the entry activity with the answer intent is what hands the sign-in code to the
		// SDK.
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		MegaTestSupport.await(() -> host.hooks.contains("account"));

		assertTrue(host.loginManager.isLoggedIn());
		assertEquals("LEO_MEGA_SNS_TYPE_WEIXIN",
				new JSONObject(prefs().getString("LEO_ACCOUNT_LOGIN_SESSION", "{}")).getString("t"));
		assertTrue(AccountManager.getInstance(app).getLoginSessionName().startsWith("weixin_"));
	}

	@Test
	public void failureCancelAndDismissReachTheScreen() throws Exception {
		host = Robolectric.buildActivity(HostActivity.class).setup().get();

		// back on the sign-in page: the progress ends, nothing is stored
		host.loginManager.loginFacebook();
		// Back on the page cancels the sign-in: end follows start, with no success, no failure and
		// no stored session.
		loginPage().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MegaTestSupport.await(() -> host.hooks.contains("end"));
		assertEquals("[start, end]", host.hooks.toString());

		// the service sends no code: the screen is told and the toast shows
		host.hooks.clear();
		host.loginManager.loginFacebook();
		WebView page = webView(loginPage());
		// A refusal in OAuth's form: the page's own redirect_uri with error=access_denied and no
		// code.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri") + "?error=access_denied");
		MegaTestSupport.await(() -> host.hooks.contains("failure"));
		assertEquals("[start, end, failure]", host.hooks.toString());
		assertEquals(app.getString(R.string.no_network), toastText());
		assertFalse(host.loginManager.isLoggedIn());

		// the dialog closed without a choice
		host.hooks.clear();
		host.loginManager.showLoginDialog();
		// alarm_layout closes the chooser without choosing a sign-in, which reports cancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.alarm_layout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[cancel]", host.hooks.toString());

		// offline, an option only shows the toast
		host.hooks.clear();
		// A null active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.loginManager.showLoginDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_layout).performClick();
		assertEquals(app.getString(R.string.network_failed), toastText());
		// No hook at all, not even start: the offline check comes before the sign-in begins.
		assertTrue(host.hooks.isEmpty());
	}

	@Test
	public void aLinkOffTheBackendIsLeftToTheSignInPage() throws Exception {
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		host.loginManager.loginFacebook();
		WebView page = webView(loginPage());
		// a local page has no host, and its address is no sign-in answer
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/terms.html"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[start]", host.hooks.toString());
	}

	@Test
	public void aFailureAfterTheScreenIsGoneStillShowsTheToast() throws Exception {
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		host = controller.get();
		host.loginManager.loginFacebook();
		WebView page = webView(loginPage());
		// The screen is destroyed before the answer arrives, so the failure has no live screen to
		// reach.
		controller.pause().stop().destroy();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri") + "?error=access_denied");
		MegaTestSupport.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.no_network), toastText());
		// The destroyed screen gets no failure hook, but the toast still shows.
		assertFalse(host.hooks.contains("failure"));
	}

	@Test
	public void logoutEndsTheSessionAndClearsTheUser() throws Exception {
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		host.loginManager.loginFacebook();
		signInOnFacebookPage("fb-code-101");
		MegaTestSupport.await(() -> host.hooks.contains("account"));
		// Read before logout, because logout removes s from the stored JSON.
		String sessionId = new JSONObject(prefs().getString("LEO_ACCOUNT_LOGIN_SESSION", "{}")).getString("s");

		host.loginManager.logout();

		assertFalse(host.loginManager.isLoggedIn());
		// Logout leaves empty strings, not null, for the name and the user id.
		assertEquals("", AccountManager.getInstance(app).getLoginSessionName());
		assertEquals("", AccountManager.getInstance(app).getUserId());
		assertFalse(new JSONObject(prefs().getString("LEO_ACCOUNT_LOGIN_SESSION", "{}")).has("s"));
		// Awaited, because the server's sessions.json may drop the session only after logout
		// returns.
		MegaTestSupport.await(() -> !backend("sessions.json").has(sessionId));
	}

	@Test
	public void aStoredSessionIsKeptAtStartUntilItsMinutesRunOut() throws Exception {
		long now = System.currentTimeMillis();
		// Worked case: c is 59 minutes before now and e is 60, so the session is expected to be
		// kept and restored without a sign-in.
		prefs().edit().putString("LEO_ACCOUNT_LOGIN_SESSION", new JSONObject().put("t", "LEO_MEGA_SNS_TYPE_TWITTER")
				.put("s", "kept-session").put("e", 60).put("q", 3).put("u", "100077").put("n", "tw_user")
				.put("a", base + "productaccount/1.0/avatar/100077.png").put("c", now - 59 * 60 * 1000L).toString()).commit();
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(host.loginManager.isLoggedIn());
		// No start or end, because no sign-in runs; the stored session alone produces success and
		// account.
		assertEquals("[success, account]", host.hooks.toString());
		assertEquals("tw_user", AccountManager.getInstance(app).getLoginSessionName());

		MegaTestSupport.freshProcess();
		// Same e of 60, but c is 61 minutes back: this session is expected to be dropped at start,
		// which leaves the name empty.
		prefs().edit().putString("LEO_ACCOUNT_LOGIN_SESSION", new JSONObject().put("t", "LEO_MEGA_SNS_TYPE_TWITTER")
				.put("s", "old-session").put("e", 60).put("u", "100077").put("n", "tw_user")
				.put("c", now - 61 * 60 * 1000L).toString()).commit();
		// freshProcess discards the singletons, so CoreInitializer must run again before the next
		// screen, as in setUp.
		CoreInitializer.getInstance().init(app);
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(host.loginManager.isLoggedIn());
		assertEquals("", AccountManager.getInstance(app).getLoginSessionName());
	}

	private void signInOnFacebookPage(String code) throws Exception {
		WebView page = webView(loginPage());
		String redirect = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri");
		// true means the client takes the redirect as the sign-in answer instead of letting the
		// WebView load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect + "?code=" + code));
	}

	private LeoMegaLoginActivity loginPage() {
		// getNextStartedActivity removes the intent it returns, so each call needs its own
		// activity start.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LeoMegaLoginActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(LeoMegaLoginActivity.class, started).setup().get();
	}

	private static WebView webView(LeoMegaLoginActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The WebView must be the first child of the content view's first child; any other layout
		// fails the cast.
		WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertNotNull(page);
		return page;
	}

	private String toastText() {
		// Reads toast_message from the toast's custom view; a toast without that view throws
		// NullPointerException.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	private android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private static JSONObject backend(String name) throws Exception {
		File file = new File(new File(BackendServer.dataDir(), "account"), name);
		return new JSONObject(new String(BackendServer.readFile(file), "UTF-8"));
	}
}
