package com.sina.weibo.sdk.a;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's WeiboAuthListener under its obfuscated name com.sina.weibo.sdk.a.c.
 */
public interface c {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(com.sina.weibo.sdk.c.c e);
}
