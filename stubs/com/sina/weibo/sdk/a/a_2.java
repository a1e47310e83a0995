package com.sina.weibo.sdk.a;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's AuthInfo under the obfuscated name the code uses (com.sina.weibo.sdk.a.a,
 * written a_2 in the source because a package of the same name exists). It holds the app key, the
 * redirect URI and the scope. Plain stand-in: the Weibo sign-in service can't be had here.
 */
public class a_2 {
	final Context context;
	final String appKey;
	final String redirectUri;
	final String scope;

	public a_2(Context context, String appKey, String redirectUri, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUri = redirectUri;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getScope() {
		return scope;
	}
}
