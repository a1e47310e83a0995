package com.a.a;

import com.squareup.okhttp.HttpUrl;

/**
 * Stand-in for OkHttp 2's HttpUrl under the obfuscated name com.a.a.x; hands on to
 * com.squareup.okhttp.HttpUrl.
 */
public final class x {
	final HttpUrl url;

	private x(HttpUrl url) {
		this.url = url;
	}

	/** parse(String): null when the text is not an http or https URL */
	public static x d(String text) {
		HttpUrl parsed = HttpUrl.parse(text);
		return parsed == null ? null : new x(parsed);
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
