/*
 * Registered through the share screen's callback manager, which forwards activity results to it.
 * Only onSuccess reports analytics.
 */
package com.velvilix.biubiu.share;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.sdk.Analytics;

/**
 * Receives the Facebook share dialog's outcome (share screen and share popup). Cancel and error are
 * only logged.
 */
public final class FacebookShareCallback implements FacebookCallback {
	final Context activity;

	public FacebookShareCallback(Context activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		Logger.error("shareFacebook", "share onCancel");
	}

	@Override
	public final void onError(FacebookException error) {
		Logger.error("shareFacebook", "share onError :" + error.toString());
	}

	@Override
	public final void onSuccess(Object object) {
		// The cast expects a Sharer.Result; another non-null type would throw ClassCastException.
		Sharer.Result result = (Sharer.Result) object;
		// A null result or an empty post id is not counted as a share, so no success event is
		// sent.
		if (result != null && !TextUtils.isEmpty(result.getPostId())) {
			Analytics.onEvent(activity, "video_share", "video_share_suc");
		}
	}
}
