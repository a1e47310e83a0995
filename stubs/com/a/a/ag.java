package com.a.a;

import com.squareup.okhttp.Request;

/**
 * Stand-in for OkHttp 2's Request.Builder under the obfuscated name com.a.a.ag; hands on to
 * com.squareup.okhttp.Request.Builder.
 */
public final class ag {
	private final Request.Builder builder = new Request.Builder();

	/** addHeader(name, value): a header of the same name stays beside it */
	public ag a(String name, String value) {
		builder.addHeader(name, value);
		return this;
	}

	/** url(HttpUrl) */
	public ag a(x url) {
		builder.url(url.url);
		return this;
	}

	/** method(String, RequestBody) */
	public ag a(String method, ah body) {
		builder.method(method, body == null ? null : body.body);
		return this;
	}

	/** build() */
	public af a() {
		return new af(builder.build());
	}
}
