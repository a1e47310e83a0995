/*
 * POST of a raw string body whose headers are rebuilt on every getHeaders call. The signer from
 * LoginManager signs the method name, URL path, params and base headers together with a digest of
 * the body. The base headers are then copied over the result.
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

final class SignedPostRequest extends JsonObjectRequest {
	final RequestManager outer;
	final int method;
	final URL url;
	final Map params;
	final Map headers;
	final String bodyText;
	Map cachedHeaders = null;

	SignedPostRequest(final RequestManager arg1, String url,
			String jsonRequest, Listener listener,
			ErrorListener errorListener, final URL url2, final Map params,
			final Map headers, final String bodyText) {
		// 1 is Volley's POST code, and method holds the same value, so getHeaders signs as "POST".
		super(1, url, jsonRequest, listener, errorListener);
		this.outer = arg1;
		this.method = Method.POST;
		this.url = url2;
		this.params = params;
		this.headers = headers;
		this.bodyText = bodyText;
	}

	/**
	 * Returns null instead of the JSON content type JsonRequest reports; Content-Type
	 * "application/text" is set in the headers map instead.
	 */
	@Override
	public final String getBodyContentType() {
		return null;
	}

	@Override
	public final Map getHeaders() {
		RequestSigner signer = LoginManager.getInstance((Config) null).getPrefs();
		String methodName;
		switch (this.method) {
		case 1:
			methodName = "POST";
			break;
		default:
			methodName = "GET";
		}
		// Digests bodyText's default-charset bytes with RequestSigner.newSha1(), the same bytes
		// RequestManager counted for Content-Length. The base headers then replace signer entries
		// with the same names.
		this.cachedHeaders = signer.sign(methodName, this.url.getPath(),
				this.params, this.headers, RequestSigner.newSha1().digest(
						this.bodyText.getBytes()));
		this.cachedHeaders.putAll(this.headers);
		return this.cachedHeaders;
	}
}
