package com.a.a;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Stand-in for OkHttp 2's ResponseBody (what com.a.a.aj.g() returns); hands on to
 * com.squareup.okhttp.ResponseBody.
 */
public final class al {
	private final ResponseBody body;

	al(ResponseBody body) {
		this.body = body;
	}

	/** string() */
	public String d() throws IOException {
		return body.string();
	}

	@Override
	public String toString() {
		return body.toString();
	}
}
