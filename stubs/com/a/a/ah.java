package com.a.a;

import com.squareup.okhttp.RequestBody;

/**
 * Stand-in for OkHttp 2's RequestBody under the obfuscated name com.a.a.ah; hands on to
 * com.squareup.okhttp.RequestBody.
 */
public final class ah {
	final RequestBody body;

	private ah(RequestBody body) {
		this.body = body;
	}

	/** create(MediaType, byte[], 0, byteCount) */
	public static ah a(ab mediaType, byte[] content, int byteCount) {
		return new ah(RequestBody.create(mediaType == null ? null : mediaType.mediaType, content, 0, byteCount));
	}
}
