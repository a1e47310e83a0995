package com.velvilix.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the sign-in SDK's account backend (com.velvilix.mega): service tokens, the app's
 * sign-in configuration, product-account sessions made from what a sign-in service handed the app,
 * and logout. Every call is a signed POST (x-mega-sv-a, x-mega-reqid, x-mega-sign, the scheme of the
 * native signer's stand-in) answered with {"status", "errcode", "message", "data"}, where data is a JSON
 * string and status 111 means the service token is unknown or expired. What it issues is kept in
 * BackendServer.dataDir()/account; the apps and their sign-in settings come from stubs/data/account.
 */
final class AccountEndpoints {

	/** Service tokens live two hours (the client counts expires_in in milliseconds). */
	static final long TOKEN_EXPIRES_MS = 2L * 60 * 60 * 1000;
	/** Sessions live thirty days (the client counts session_expires_in in minutes). */
	static final long SESSION_EXPIRES_MIN = 30L * 24 * 60;

	private static final Object LOCK = new Object();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(BackendServer s) {
		s.route("POST", "/auth/1.0/servicetoken", AccountEndpoints::serviceToken);
		s.route("POST", "/app/1.0/configuration", AccountEndpoints::configuration);
		s.route("POST", "/productaccount/1.0/token/login", r -> login(r, "token"));
		s.route("POST", "/productaccount/1.0/code/login", r -> login(r, "code"));
		s.route("POST", "/productaccount/1.0/oauth1/accesstoken/login", r -> login(r, "accesstoken"));
		s.route("POST", "/productaccount/1.0/oauth1/reqtoken/login", r -> login(r, "reqtoken"));
		s.route("POST", "/productaccount/1.0/oauth1/reqtoken", AccountEndpoints::requestToken);
		s.route("POST", "/productaccount/1.0/logout", AccountEndpoints::logout);
		s.route("GET", "/productaccount/1.0/avatar/", r -> {
			BackendServer.Response response = new BackendServer.Response();
			response.contentType = "image/png";
			response.body = BackendServer.readFile(BackendServer.seedFile("account/avatar.png"));
			return response;
		});
	}

	// ---------------------------------------------------------------- endpoints

	static BackendServer.Response serviceToken(BackendServer.Request r) throws Exception {
		JSONObject body = new JSONObject(r.text());
		BackendServer.Response refused = checkSigned(r, body);
		if (refused != null) {
			return refused;
		}
		String appId = body.optString("app_id");
		synchronized (LOCK) {
			JSONObject tokens = load("tokens.json");
			String token = random(24);
			tokens.put(token, new JSONObject().put("app_id", appId).put("issued", System.currentTimeMillis())
					.put("expires_in", TOKEN_EXPIRES_MS));
			save("tokens.json", tokens);
			return ok(new JSONObject().put("service_token", token).put("expires_in", TOKEN_EXPIRES_MS));
		}
	}

	static BackendServer.Response configuration(BackendServer.Request r) throws Exception {
		JSONObject body = new JSONObject(r.text());
		BackendServer.Response refused = checkToken(r, body);
		if (refused != null) {
			return refused;
		}
		JSONObject snsConfigs = new JSONObject(app(body.optString("app_id")).getJSONObject("sns_configs").toString());
		// the redirect addresses sit on this server, so the app's login page catches them
		for (Iterator<String> names = snsConfigs.keys(); names.hasNext(); ) {
			JSONObject sns = snsConfigs.getJSONObject(names.next());
			if (sns.optString("redirect_uri").startsWith("/")) {
				sns.put("redirect_uri", "http://" + r.header("Host") + sns.getString("redirect_uri"));
			}
		}
		return ok(new JSONObject().put("sns_configs", snsConfigs));
	}

	/** An OAuth 1 request token (and its secret) for a sign-in through the service's web page. */
	static BackendServer.Response requestToken(BackendServer.Request r) throws Exception {
		JSONObject body = new JSONObject(r.text());
		BackendServer.Response refused = checkToken(r, body);
		if (refused != null) {
			return refused;
		}
		JSONObject sns = body.optJSONObject("sns");
		String name = sns == null ? "" : sns.optString("name");
		if (!app(body.optString("app_id")).getJSONObject("sns_configs").has(name)) {
			return error(2, "unknown_sns", "no sign-in configured for " + name);
		}
		synchronized (LOCK) {
			JSONObject requestTokens = load("reqtokens.json");
			String token = random(16);
			String secret = random(20);
			requestTokens.put(token, new JSONObject().put("sns", name).put("secret", secret));
			save("reqtokens.json", requestTokens);
			return ok(new JSONObject().put("sns_name", name).put("sns_request_token", token)
					.put("sns_token_secret", secret));
		}
	}

	/**
	 * A sign-in: the account is the one the service's answer names (made from what the app was
	 * handed: an access token, an auth code, or an OAuth 1 verifier); a new session is issued for it.
	 */
	static BackendServer.Response login(BackendServer.Request r, String kind) throws Exception {
		JSONObject body = new JSONObject(r.text());
		BackendServer.Response refused = checkToken(r, body);
		if (refused != null) {
			return refused;
		}
		JSONObject sns = body.optJSONObject("sns");
		String name = sns == null ? "" : sns.optString("name");
		if (!app(body.optString("app_id")).getJSONObject("sns_configs").has(name)) {
			return error(2, "unknown_sns", "no sign-in configured for " + name);
		}
		String openId;
		String accessToken = sns.optString("access_token");
		String tokenSecret = sns.optString("token_secret");
		synchronized (LOCK) {
			if ("token".equals(kind)) {
				if (accessToken.isEmpty()) {
					return error(3, "invalid_sns_token", "access_token is empty");
				}
				openId = sns.optString("open_id");
				if (openId.isEmpty()) {
					openId = digest(name + "/" + accessToken).substring(0, 12);
				}
			} else if ("code".equals(kind)) {
				String code = sns.optString("access_code");
				if (code.isEmpty()) {
					return error(3, "invalid_sns_code", "access_code is empty");
				}
				openId = digest(name + "/" + code).substring(0, 12);
				accessToken = digest("token/" + name + "/" + code).substring(0, 32);
			} else if ("accesstoken".equals(kind)) {
				openId = sns.optString("open_id");
				if (accessToken.isEmpty() || tokenSecret.isEmpty() || openId.isEmpty()) {
					return error(3, "invalid_sns_token", "access_token, token_secret and open_id are needed");
				}
			} else {
				JSONObject requestTokens = load("reqtokens.json");
				JSONObject issued = requestTokens.optJSONObject(sns.optString("request_token"));
				String verifier = sns.optString("verifier");
				if (issued == null || !issued.optString("sns").equals(name)
						|| !issued.optString("secret").equals(tokenSecret) || verifier.isEmpty()) {
					return error(3, "invalid_request_token", "unknown request token, or a wrong secret");
				}
				requestTokens.remove(sns.optString("request_token"));
				save("reqtokens.json", requestTokens);
				openId = digest(name + "/" + verifier).substring(0, 12);
				accessToken = digest("token/" + name + "/" + verifier).substring(0, 32);
				tokenSecret = digest("secret/" + name + "/" + verifier).substring(0, 32);
			}

			JSONObject accounts = load("accounts.json");
			String key = name + ":" + openId;
			JSONObject account = accounts.optJSONObject(key);
			if (account == null) {
				String id = String.valueOf(100000 + accounts.length() + 1);
				account = new JSONObject().put("id", id).put("name", name + "_" + openId.substring(0, Math.min(6, openId.length())))
						.put("avatar_url", r.base() + "productaccount/1.0/avatar/" + id + ".png")
						.put("sid_seq", 0L);
			}
			long sidSeq = account.getLong("sid_seq") + 1;
			account.put("sid_seq", sidSeq);
			accounts.put(key, account);
			save("accounts.json", accounts);

			JSONObject sessions = load("sessions.json");
			String sessionId = random(24);
			sessions.put(sessionId, new JSONObject().put("account", key).put("app_id", body.optString("app_id"))
					.put("sid_seq", sidSeq).put("created", System.currentTimeMillis()));
			save("sessions.json", sessions);

			return ok(new JSONObject().put("session_id", sessionId).put("session_expires_in", SESSION_EXPIRES_MIN)
					.put("sid_seq", sidSeq)
					.put("product_account_info", new JSONObject().put("id", account.getString("id"))
							.put("name", account.getString("name")).put("avatar_url", account.getString("avatar_url")))
					.put("sns", new JSONObject().put("name", name).put("access_token", accessToken)
							.put("token_secret", tokenSecret)));
		}
	}

	static BackendServer.Response logout(BackendServer.Request r) throws Exception {
		JSONObject body = new JSONObject(r.text());
		BackendServer.Response refused = checkToken(r, body);
		if (refused != null) {
			return refused;
		}
		synchronized (LOCK) {
			JSONObject sessions = load("sessions.json");
			if (sessions.remove(body.optString("session_id")) == null) {
				return error(4, "unknown_session", "no such session");
			}
			save("sessions.json", sessions);
			return ok(new JSONObject());
		}
	}

	// ---------------------------------------------------------------- checks

	/** The request's signature, made as the native signer's stand-in makes it, and a known app. */
	private static BackendServer.Response checkSigned(BackendServer.Request r, JSONObject body) throws Exception {
		String appId = body.optString("app_id");
		String reqId = r.header("x-mega-reqid");
		String appSign = r.header("x-mega-sv-a");
		String expected = hmac(appId, (reqId + appSign).getBytes("UTF-8"), r.body);
		if (reqId == null || appSign == null || !expected.equals(r.header("x-mega-sign"))) {
			return error(1, "bad_sign", "request signature does not match");
		}
		if (app(appId) == null) {
			return error(1, "unknown_app", "unknown app_id " + appId);
		}
		return null;
	}

	/** A signed request carrying a service token this server issued to the same app, still in time. */
	private static BackendServer.Response checkToken(BackendServer.Request r, JSONObject body) throws Exception {
		BackendServer.Response refused = checkSigned(r, body);
		if (refused != null) {
			return refused;
		}
		synchronized (LOCK) {
			JSONObject token = load("tokens.json").optJSONObject(body.optString("service_token"));
			if (token == null || !token.optString("app_id").equals(body.optString("app_id"))
					|| System.currentTimeMillis() > token.getLong("issued") + token.getLong("expires_in")) {
				return error(111, "invalid_service_token", "service token unknown or expired");
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject app(String appId) throws IOException, JSONException {
		JSONObject apps = new JSONObject(new String(BackendServer.readFile(BackendServer.seedFile("account/apps.json")), "UTF-8"));
		return apps.optJSONObject(appId);
	}

	private static File file(String name) {
		return new File(new File(BackendServer.dataDir(), "account"), name);
	}

	static JSONObject load(String name) throws IOException, JSONException {
		File f = file(name);
		return f.exists() ? new JSONObject(new String(BackendServer.readFile(f), "UTF-8")) : new JSONObject();
	}

	/** Written beside and renamed over, so a reader never sees half a file. */
	static void save(String name, JSONObject json) throws IOException {
		File written = file(name + ".tmp");
		BackendServer.writeFile(written, json.toString().getBytes("UTF-8"));
		if (!written.renameTo(file(name))) {
			throw new IOException("cannot replace " + file(name));
		}
	}

	private static BackendServer.Response ok(JSONObject data) throws JSONException {
		return BackendServer.Response.json(new JSONObject().put("status", 0).put("data", data.toString()));
	}

	private static BackendServer.Response error(int status, String errcode, String message) throws JSONException {
		return BackendServer.Response.json(new JSONObject().put("status", status).put("errcode", errcode)
				.put("message", message));
	}

	private static String random(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return hex(b);
	}

	private static String digest(String text) throws Exception {
		return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
	}

	private static String hmac(String key, byte[] head, byte[] body) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		mac.update(head);
		return hex(mac.doFinal(body));
	}

	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
