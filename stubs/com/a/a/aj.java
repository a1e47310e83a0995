package com.a.a;

import com.squareup.okhttp.Response;

/**
 * Stand-in for OkHttp 2's Response under the obfuscated name com.a.a.aj; hands on to
 * com.squareup.okhttp.Response.
 */
public final class aj {
	private final Response response;

	aj(Response response) {
		this.response = response;
	}

	/** code() */
	public int c() {
		return response.code();
	}

	/** isSuccessful() */
	public boolean d() {
		return response.isSuccessful();
	}

	/** body() */
	public al g() {
		return new al(response.body());
	}
}
