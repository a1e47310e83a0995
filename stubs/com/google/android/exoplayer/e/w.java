package com.google.android.exoplayer.e;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for ExoPlayer v1's HttpDataSource.InvalidResponseCodeException (obfuscated as "e.w"): the
 * server answered with a status outside 2xx; c is that status.
 */
public final class w extends u {

	public final int c;

	public w(int responseCode, Map<String, List<String>> headerFields, k dataSpec) {
		super("Response code: " + responseCode + (dataSpec != null ? " for " + dataSpec.a : ""));
		this.c = responseCode;
	}
}
