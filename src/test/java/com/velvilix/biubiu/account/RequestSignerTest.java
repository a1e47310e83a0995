/*
 * Checks the X-Leo-* header map that RequestSigner.sign builds from the session kept in
 * AccountStore. Each test sets or clears the session, calls sign, and compares X-Leo-Sign against
 * a SHA-1 of a canonical string rebuilt here by hand. It also reads the per-session request
 * counter back from the default shared preferences.
 */
package com.velvilix.biubiu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.velvilix.mega.LeoMegaAccountInfo;
import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.MegaTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The X-Leo-* headers that the app's signed requests and uploads send, made from the
 * stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		MegaTestSupport.freshProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void signsWithTheSessionAndCountsRequestsPerSession() throws Exception {
		AccountStore.getInstance(app).setSession(new LeoMegaAccountProxy(
				LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_FACEBOOK,
				new LeoMegaAccountInfo("100001", "nick", "http://avatar"), "sess-abc", 43200, 7, "tok", "sec"));
		Map<String, String> query = new HashMap<String, String>();
		query.put("b", "2");
		query.put("a", "1");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/text");
		headers.put("host", "127.0.0.1");
		// The body argument is already a 20-byte SHA-1 digest of the JSON, and the canonical
		// string takes its 40-character hex form as is, so sign is expected to hex-encode the
		// bytes it is given.
		byte[] body = sha1("{\"vid\":\"v1\"}".getBytes("UTF-8"));

		Map signed = RequestSigner.getInstance(app).sign("POST", "/api/publish", query, headers, body);

		assertEquals("100001", signed.get("X-Leo-uid"));
		assertEquals("7", signed.get("X-Leo-sid-seq"));
		assertEquals("0", signed.get("X-Leo-rid"));
		// Query pairs are sorted by key (a before b, though b was put first). Each header is
		// lowercased and sorted with the three X-Leo headers added, then those names are joined by
		// semicolons, followed by the body hex and the session id last.
		String canonical = "POST\n/api/publish\na=1&b=2\n"
				+ "content-type:application/text\nhost:127.0.0.1\nx-leo-rid:0\nx-leo-sid-seq:7\nx-leo-uid:100001\n"
				+ "content-type;host;x-leo-rid;x-leo-sid-seq;x-leo-uid\n"
				+ hex(body) + "\n" + "sess-abc";
		assertEquals(hex(sha1(canonical.getBytes("UTF-8"))), signed.get("X-Leo-Sign"));

		// the request counter goes on, and is kept for the session
		assertEquals("1", RequestSigner.getInstance(app).sign("GET", "/api/list", null, new TreeMap(), null).get("X-Leo-rid"));
		JSONObject kept = new JSONObject(PreferenceManager.getDefaultSharedPreferences(app)
				.getString("LEO_MEGA_PROXY_EXTENSION_DATA", "{}"));
		// Two signings in this session leave the stored counter s at 2, one more than the last
		// X-Leo-rid sent.
		assertEquals(2, kept.getJSONObject("sess-abc").getInt("s"));

		// a request made for another user is not signed
		Map<String, String> other = new HashMap<String, String>();
		other.put("X-Leo-uid", "999");
		// The X-Leo-uid passed in (999) differs from the session's uid (100001), so sign returns
		// null instead of a header map.
		assertNull(RequestSigner.getInstance(app).sign("GET", "/api/list", null, other, null));
	}

	@Test
	public void signingWhileSignedOutGivesHeadersWithoutAUser() throws Exception {
		AccountStore.getInstance(app).setSession((LeoMegaAccountProxy) null);

		Map signed = RequestSigner.getInstance(app).sign("GET", "/api/list", null, new HashMap(), null);

		assertEquals("", signed.get("X-Leo-uid"));
		assertEquals("0", signed.get("X-Leo-sid-seq"));
		assertTrue(((String) signed.get("X-Leo-Sign")).matches("[0-9a-f]{40}"));
	}

	private static byte[] sha1(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	/**
	 * Masks each byte to 0–255 so it prints as exactly two lowercase digits, e.g. -1 becomes ff.
	 */
	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
