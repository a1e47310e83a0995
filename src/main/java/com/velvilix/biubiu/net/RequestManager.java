/*
 * Holds one Volley RequestQueue for the process. Each call wraps its arguments in a
 * JsonObjectRequest subclass, which adds signing headers when Volley asks for them, and enqueues
 * it. Results come back through the given Listener and ErrorListener. The singleton keeps the
 * application context, so the first caller fixes the queue and AccountManager used by every
 * request. Methods that parse a URL throw MalformedURLException before anything is queued.
 */
package com.velvilix.biubiu.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RequestManager {
	private static RequestManager instance;
	private RequestQueue queue;
	Context context;
	/**
	 * Read by the signed request classes for the sid sequence, request id and signature.
	 */
	AccountManager appInfo;

	private RequestManager(final Context context) {
		this.context = context.getApplicationContext();
		this.queue = Volley.newRequestQueue(this.context);
		this.queue.start();
		this.appInfo = AccountManager.getInstance(context);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	/**
	 * Unsigned GET with response caching off.
	 */
	public final void getJson(Listener listener, ErrorListener errorListener,
			String url) {
		Logger.info("json", url);
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, "",
				listener, errorListener);
		req.setShouldCache(false);
		queue.add(req);
	}

	/**
	 * Signed GET. SignedGetRequest copies these base headers over the signer's output, so they win
	 * on a key clash.
	 */
	public final void getJsonWithHeaders(Listener listener,
			ErrorListener errorListener, String url, final Map params)
			throws MalformedURLException {
		final URL url2 = new URL(url);
		final Map headers = new HashMap();
		headers.put("host", url2.getHost());
		headers.put("Content-Type", "application/text");
		headers.put("Content-Length", 0 + "");
		JsonObjectRequest req = new SignedGetRequest(this, url, "", listener,
				errorListener, url2, params, headers);
		// 10 s timeout, no retries, backoff multiplier 1.
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
		req.setShouldCache(true);
		queue.add(req);
	}

	/**
	 * 带签名头部参数的POST请求
	 */
	public final void postSignedJson(Listener listener,
			ErrorListener errorListener, final Map params)
			throws MalformedURLException {
		final String url = ApiUrls.SIGNED_URL;
		final URL url2 = new URL(url);
		// params becomes the JSON body, and the same JSONObject is given to SignedJsonRequest for
		// signing, so signing and sending use one object.
		final JSONObject body = new JSONObject(params);
		JsonRequest req = new SignedJsonRequest(this, url, body, listener,
				errorListener, url2, body, params);
		// 2.5 s timeout with up to 3 retries.
		req.setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0F));
		queue.add(req);
	}

	/**
	 * Sends body as text; headersMap is what SignedPostRequest signs as params.
	 */
	public final void postJsonBody(Listener listener,
			ErrorListener errorListener, final Map headersMap, String url,
			JSONObject body) throws MalformedURLException {
		final URL url2 = new URL(url);
		final String body2 = body.toString();
		final Map headers = new HashMap();
		headers.put("host", url2.getHost());
		headers.put("Content-Type", "application/text");
		// Counts body2.getBytes() in the platform default charset, the same bytes
		// SignedPostRequest hashes; for example, "{}" gives "2".
		headers.put("Content-Length", body2.getBytes().length + "");
		JsonObjectRequest req = new SignedPostRequest(this, url, body2,
				listener, errorListener, url2, headersMap, headers, body2);
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
		queue.add(req);
	}

	/**
	 * Same as postSignedJson but to a URL the caller gives, using SignedJsonRequestNoLogin.
	 */
	public final void postJsonToUrl(String url, Listener listener,
			ErrorListener errorListener, Map params)
			throws MalformedURLException {
		final String url2 = url;
		final JSONObject body = new JSONObject(params);
		final URL url3 = new URL(url2);
		JsonRequest req = new SignedJsonRequestNoLogin(this, url2, body,
				listener, errorListener, url3, body, params);
		req.setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0F));
		queue.add(req);
	}

	/**
	 * Same as postSignedJson but to ApiUrls.HASH_URL, using SignedJsonRequestAlt.
	 */
	public final void postHashJson(Listener listener,
			ErrorListener errorListener, final Map params)
			throws MalformedURLException {
		final String url = ApiUrls.HASH_URL;
		final JSONObject body = new JSONObject(params);
		final URL url2 = new URL(url);
		JsonRequest req = new SignedJsonRequestAlt(
				this, url, body, listener,
				errorListener, url2, body, params);
		req.setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.0F));
		queue.add(req);
	}

}
