package com.a.a.a;

import com.squareup.okhttp.internal.Util;

import java.nio.charset.Charset;

/**
 * Stand-in for OkHttp 2's internal Util under the obfuscated name com.a.a.a.m; only its UTF_8 field.
 */
public final class m {
	public static final Charset c = Util.UTF_8;
}
