package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken under its obfuscated name com.sina.weibo.sdk.a.b.
 */
public class b {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	/** parseAccessToken(Bundle) */
	public static b a(Bundle values) {
		b accessToken = new b();
		if (values != null) {
			accessToken.uid = values.getString("uid", "");
			accessToken.token = values.getString("access_token", "");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			}
		}
		return accessToken;
	}

	/** isSessionValid() */
	public boolean a() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	/** getToken() */
	public String b() {
		return token;
	}

	/** getUid() */
	public String c() {
		return uid;
	}
}
