package com.velvilix.mega.internal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.core.CoreInitializer;
import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.LeoMegaSdk;
import com.velvilix.mega.MegaTestSupport;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 5, jobs 3 to 5 inside the sign-in SDK: a provider's sign-in runs in LeoMegaLoginActivity (the
 * web path on this host, where no Facebook or Twitter app is installed) and ends in a session the
 * account backend issued; back cancels, a redirect without a code fails; logout ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeoMegaLoginActivityTest {

	private Application app;
	private String base;
	private final List<String> results = new ArrayList<String>();
	private LeoMegaAccountProxy signedIn;

	@Before
	public void setUp() throws Exception {
		MegaTestSupport.freshProcess();
		app = RuntimeEnvironment.getApplication();
		base = app.getString(R.string.api_base_url);
		BackendServer.start(base);
		CoreInitializer.getInstance().init(app);
		MegaTestSupport.await(() -> ConfigManager.getInstance(app).getFacebookAppId() != null);
		LeoMegaSdk.getAccountManager().setLoginCallback(new LeoMegaAccountManager.LoginCallback() {
			@Override
			public void onError(LeoMegaAccountProxy proxy, LeoMegaException error) {
				results.add("error " + proxy.getSnsType() + " " + error.getMessage());
			}

			@Override
			public void onSuccess(LeoMegaAccountProxy proxy) {
				signedIn = proxy;
				results.add("success " + proxy.getSnsType());
			}

			@Override
			public void onCancel(LeoMegaAccountProxy proxy) {
				results.add("cancel " + proxy.getSnsType());
			}
		});
	}

	@Test
	public void facebookSignInThroughTheWebPageEndsInABackendSession() throws Exception {
		LeoMegaLoginActivity activity = startLogin(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK);
		WebView page = authPage(activity);
		Uri dialog = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals("www.facebook.com", dialog.getHost());
		assertEquals("fb-test-app-1001", dialog.getQueryParameter("client_id"));

		// Facebook's page signs the user in and sends the browser to the app's redirect address
		assertTrue(redirect(page, dialog.getQueryParameter("redirect_uri") + "?code=fb-code-42"));
		MegaTestSupport.await(() -> !results.isEmpty());

		assertEquals("success LEO_MEGA_SNS_TYPE_FACEBOOK", results.get(0));
		JSONObject session = stored("sessions.json").getJSONObject(signedIn.getSessionId());
		assertTrue(session.getString("account").startsWith("facebook:"));
		assertEquals(session.getLong("sid_seq"), signedIn.getSidSeq());
		assertTrue(signedIn.getLeoAccountInfo().getNickname().startsWith("facebook_"));
		assertTrue(signedIn.getLeoAccountInfo().getAvatarUrl().startsWith(base));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void twitterSignInSendsTheRequestTokenSecretTheBackendIssued() throws Exception {
		LeoMegaLoginActivity activity = startLogin(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_TWITTER);
		// the request token comes first, then the authorize page opens on the main thread
		MegaTestSupport.await(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null);
		WebView page = webView(activity);
		String requestToken = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
		assertNotNull(requestToken);

		assertTrue(redirect(page, base + "productaccount/1.0/sns/callback/twitter?oauth_token=" + requestToken
				+ "&oauth_verifier=tw-verifier-7"));
		MegaTestSupport.await(() -> !results.isEmpty());

		assertEquals("success LEO_MEGA_SNS_TYPE_TWITTER", results.get(0));
		assertTrue(stored("sessions.json").has(signedIn.getSessionId()));
		assertFalse(stored("reqtokens.json").has(requestToken));
	}

	@Test
	public void backCancelsAndARedirectWithoutACodeFails() throws Exception {
		LeoMegaLoginActivity activity = startLogin(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("cancel LEO_MEGA_SNS_TYPE_FACEBOOK", results.get(0));
		assertTrue(activity.isFinishing());

		activity = startLogin(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK);
		WebView page = authPage(activity);
		redirect(page, Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri") + "?error=access_denied");
		assertEquals("error LEO_MEGA_SNS_TYPE_FACEBOOK facebook code is null", results.get(1));
	}

	@Test
	public void logoutEndsTheSessionOnTheBackend() throws Exception {
		LeoMegaLoginActivity activity = startLogin(LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK);
		WebView page = authPage(activity);
		redirect(page, Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri") + "?code=fb-code-43");
		MegaTestSupport.await(() -> signedIn != null);
		final List<String> loggedOut = new ArrayList<String>();
		LeoMegaSdk.getAccountManager().setLogoutCallback(new LeoMegaAccountManager.LogoutCallback() {
			@Override
			public void onError(String sessionId, LeoMegaException error) {
				loggedOut.add("error " + error.getMessage());
			}

			@Override
			public void onSuccess(String sessionId) {
				loggedOut.add("success " + sessionId);
			}
		});

		LeoMegaSdk.getAccountManager().logout(signedIn.getSessionId());
		MegaTestSupport.await(() -> !loggedOut.isEmpty());
		assertEquals("success " + signedIn.getSessionId(), loggedOut.get(0));
		assertFalse(stored("sessions.json").has(signedIn.getSessionId()));

		// the backend no longer knows it
		LeoMegaSdk.getAccountManager().logout(signedIn.getSessionId());
		MegaTestSupport.await(() -> loggedOut.size() > 1);
		assertTrue(loggedOut.get(1).contains("unknown_session"));
	}

	private LeoMegaLoginActivity startLogin(LeoMegaAccountManager.LeoMegaSnsType type) {
		assertTrue(LeoMegaSdk.getAccountManager().login(type));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LeoMegaLoginActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(LeoMegaLoginActivity.class, started).setup().get();
	}

	private static WebView webView(LeoMegaLoginActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		if (content.getChildCount() == 0) {
			return null;
		}
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static WebView authPage(LeoMegaLoginActivity activity) {
		WebView page = webView(activity);
		assertNotNull(page);
		return page;
	}

	/** The page asks to load an address; the login page's client decides whether it takes it over. */
	private static boolean redirect(WebView page, String url) {
		return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	private static JSONObject stored(String name) throws Exception {
		java.io.File file = new java.io.File(new java.io.File(BackendServer.dataDir(), "account"), name);
		return new JSONObject(new String(BackendServer.readFile(file), "UTF-8"));
	}
}
