package com.a.a;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for OkHttp 2's OkHttpClient under the obfuscated name the code uses (com.a.a.ac); hands on
 * to com.squareup.okhttp.OkHttpClient 2.7.5. Only the members HttpsPoster calls.
 */
public class ac {
	final OkHttpClient client = new OkHttpClient();

	/** setConnectTimeout(long, TimeUnit) */
	public void a(long timeout, TimeUnit unit) {
		client.setConnectTimeout(timeout, unit);
	}

	/** newCall(Request) */
	public h a(af request) {
		return new h(client.newCall(request.request));
	}
}
