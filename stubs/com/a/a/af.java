package com.a.a;

import com.squareup.okhttp.Request;

/**
 * Stand-in for OkHttp 2's Request under the obfuscated name com.a.a.af; wraps
 * com.squareup.okhttp.Request.
 */
public final class af {
	final Request request;

	af(Request request) {
		this.request = request;
	}

	@Override
	public String toString() {
		return request.toString();
	}
}
