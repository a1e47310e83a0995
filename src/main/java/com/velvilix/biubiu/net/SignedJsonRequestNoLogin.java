/*
 * JSON POST used by postJsonToUrl for caller-given URLs. On each call, getHeaders builds a new map
 * with the four X-Leo headers, signing the URL path and this body. It logs the map under the tag
 * "signRequestNoLogin".
 */
package com.velvilix.biubiu.net;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.Logger;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SignedJsonRequestNoLogin extends JsonObjectRequest {
	final RequestManager outer;
	/**
	 * Parsed from the same string as the request URL; only its path is signed.
	 */
	final URL url;
	/**
	 * The same JSONObject that RequestManager passes as the sent body.
	 */
	final JSONObject body;
	final Map params;

	SignedJsonRequestNoLogin(final RequestManager arg1, String url,
			JSONObject jsonRequest, Listener listener,
			ErrorListener errorListener, final URL url2, final JSONObject body,
			final Map params) {
		super(Method.POST, url, jsonRequest, listener, errorListener);
		this.outer = arg1;
		this.url = url2;
		this.body = body;
		this.params = params;
	}

	@Override
	public final Map getHeaders() {
		Map headers = new HashMap();
		String uid = AppUtils.getDeviceId2(this.outer.context);
		headers.put("X-Leo-uid", uid);
		headers.put("X-Leo-sid-seq", this.outer.appInfo.getSidSeq() + "");
		headers.put("X-Leo-rid", AppUtils.getRequestId(this.outer.appInfo));
		headers.put("X-Leo-Sign", AppUtils.getSignature(this.url.getPath(),
				this.body, this.outer.appInfo));
		Logger.debug("signRequestNoLogin", headers.toString());
		return headers;
	}
}
