package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.MessageDigest;

/**
 * Stand-in for the Weibo SDK's SsoHandler under its obfuscated name (com.sina.weibo.sdk.a.a.a, written
 * a_2 in the source). The Weibo app can't be had here, so authorize answers as it would: it signs in a
 * test user made from the app key and the scope, and hands back the token bundle to the listener.
 */
public class a_2 {
	private final Activity activity;
	private final com.sina.weibo.sdk.a.a_2 authInfo;

	public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** authorize(WeiboAuthListener) */
	public void a(com.sina.weibo.sdk.a.c listener) {
		if (authInfo.getAppKey() == null || authInfo.getAppKey().length() == 0) {
			listener.onWeiboException(new com.sina.weibo.sdk.c.c("appKey is empty"));
			return;
		}
		String user = digest(authInfo.getAppKey() + "/" + activity.getPackageName());
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Long.parseLong(user.substring(0, 10), 16)));
		values.putString("access_token", "2.00" + digest("token/" + user + "/" + authInfo.getScope()).substring(0, 28));
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}

	/** authorizeCallBack(int, int, Intent): nothing to hand on, the stand-in answers at once. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	private static String digest(String text) {
		try {
			StringBuilder builder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
