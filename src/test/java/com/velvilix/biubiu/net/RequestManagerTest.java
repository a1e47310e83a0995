package com.velvilix.biubiu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.AccountStore;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.mega.LeoMegaAccountInfo;
import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.stubserver.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signed requests, as the backend stand-in receives them from RequestManager: a GET
 * and a POST signed with the session (RequestSigner) carry its X-Leo-uid and X-Leo-sid-seq, a request
 * id and a signature; a JSON POST of the other scheme carries the device id and AppUtils' signature
 * over the URL path and the body.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
	private Application app;
	private final List<Object> replies = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a device has an ANDROID_ID; Robolectric's settings start without one
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		BackendServer.start(app.getString(R.string.api_base_url));
		// a new process: the queue and its context are made again
		Field instance = RequestManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AccountStore.getInstance(app).setSession(new LeoMegaAccountProxy(
				LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK,
				new LeoMegaAccountInfo("100001", "nick", "http://avatar"), "sess-abc", 43200, 7, "tok", "sec"));
		// the screens that send signed requests hold the login manager, made on the main thread
		LoginManager.getInstance((Config) null);
	}

	/** Runs the app until the reply (or error) of its request has come back; gives what the stand-in got. */
	private BackendServer.Request sent(String url, int before) throws Exception {
		for (int i = 0; i < 200 && replies.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertEquals(1, replies.size());
		List<BackendServer.Request> received = BackendServer.get().received();
		for (BackendServer.Request request : received.subList(before, received.size())) {
			if (request.path.equals(new URL(url).getPath())) {
				return request;
			}
		}
		throw new AssertionError("not received: " + url + " " + replies);
	}

	@Test
	public void sessionSignedGetAndPostCarryTheSessionsHeaders() throws Exception {
		int before = BackendServer.get().received().size();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", "1001");
		RequestManager.getInstance(app).getJsonWithHeaders(replies::add, replies::add,
				ApiUrls.TEMPLATE_DETAIL_URL + "?tid=1001", params);
		BackendServer.Request get = sent(ApiUrls.TEMPLATE_DETAIL_URL, before);

		assertTrue(((JSONObject) replies.get(0)).getBoolean("ok"));
		assertEquals("100001", get.header("X-Leo-uid"));
		assertEquals("7", get.header("X-Leo-sid-seq"));
		assertTrue(get.header("X-Leo-Sign").matches("[0-9a-f]{40}"));

		replies.clear();
		before = BackendServer.get().received().size();
		RequestManager.getInstance(app).postJsonBody(replies::add, replies::add, new HashMap(), ApiUrls.likeUrl,
				new JSONObject().put("vid", "v1001a").put("like", true));
		BackendServer.Request post = sent(ApiUrls.likeUrl, before);

		assertEquals("{\"vid\":\"v1001a\",\"like\":true}", post.text());
		assertEquals("100001", post.header("X-Leo-uid"));
		assertEquals("7", post.header("X-Leo-sid-seq"));
		// the session counts its requests
		assertEquals(Integer.parseInt(get.header("X-Leo-rid")) + 1, Integer.parseInt(post.header("X-Leo-rid")));
		assertTrue(post.header("X-Leo-Sign").matches("[0-9a-f]{40}"));
	}

	@Test
	public void deviceSignedJsonPostCarriesTheDeviceIdAndTheSignatureOfPathAndBody() throws Exception {
		int before = BackendServer.get().received().size();
		Map<String, String> params = new HashMap<String, String>();
		params.put("vid", "v1001a");
		params.put("tid", "1001");
		params.put("platform", "android");
		RequestManager.getInstance(app).postHashJson(replies::add, replies::add, params);
		BackendServer.Request post = sent(ApiUrls.HASH_URL, before);

		JSONObject body = new JSONObject(post.text());
		assertEquals("v1001a", body.getString("vid"));
		assertEquals("a1b2c3d4e5f60718", post.header("X-Leo-uid"));
		assertEquals(String.valueOf(AccountManager.getInstance(app).getSidSeq()), post.header("X-Leo-sid-seq"));
		assertEquals(AppUtils.getSignature(new URL(ApiUrls.HASH_URL).getPath(), body, AccountManager.getInstance(app)), post.header("X-Leo-Sign"));
	}
}
