package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog under the shrunk name "n" that ui/ uses:
 * a(CallbackManager, FacebookCallback) is registerCallback, b(ShareLinkContent) is show.
 */
public class n extends ShareDialog {

	public n(Activity activity) {
		super(activity);
	}

	public void a(CallbackManager callbackManager, FacebookCallback callback) {
		registerCallback(callbackManager, callback);
	}

	public void b(ShareLinkContent content) {
		show(content);
	}
}
