package com.a.a;

import com.squareup.okhttp.MediaType;

import java.nio.charset.Charset;

/**
 * Stand-in for OkHttp 2's MediaType under the obfuscated name com.a.a.ab; hands on to
 * com.squareup.okhttp.MediaType.
 */
public final class ab {
	final MediaType mediaType;

	private ab(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	/** parse(String): null when the text is not a media type */
	public static ab a(String text) {
		MediaType parsed = MediaType.parse(text);
		return parsed == null ? null : new ab(parsed);
	}

	/** charset() */
	public Charset a() {
		return mediaType.charset();
	}

	@Override
	public String toString() {
		return mediaType.toString();
	}
}
