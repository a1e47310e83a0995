/*
 * Signed GET whose headers are rebuilt each time Volley calls getHeaders. The signer from
 * LoginManager signs "GET", the URL path, params and the base headers, with no body digest. The
 * base headers are then copied into the result and replace any signer entries with the same names.
 * cachedHeaders keeps the most recent map.
 */
package com.velvilix.biubiu.net;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.account.RequestSigner;

import java.net.URL;
import java.util.Map;

final class SignedGetRequest extends JsonObjectRequest {
	final RequestManager outer;
	final URL url;
	final Map params;
	final Map headers;
	Map cachedHeaders = null;

	SignedGetRequest(final RequestManager arg1, String url, String jsonRequest,
			Listener listener, ErrorListener errorListener, final URL url2,
			final Map params, final Map headers) {
		super(Method.GET, url, jsonRequest, listener, errorListener);
		this.outer = arg1;
		this.url = url2;
		this.params = params;
		this.headers = headers;
	}

	@Override
	public final Map getHeaders() {
		RequestSigner signer = LoginManager.getInstance((Config) null).getPrefs();
		this.cachedHeaders = signer.sign("GET", this.url.getPath(),
				this.params, this.headers, null);
		this.cachedHeaders.putAll(this.headers);
		return this.cachedHeaders;
	}
}
