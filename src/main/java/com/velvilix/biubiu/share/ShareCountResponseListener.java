package com.velvilix.biubiu.share;

import com.android.volley.Response;
import com.velvilix.biubiu.log.Logger;

/**
 * The share-count response is only logged. The raw listener type accepts any response object.
 */
final class ShareCountResponseListener implements Response.Listener {
	final ShareVideoActivity activity;

	ShareCountResponseListener(ShareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object response) {
		Logger.debug(ShareVideoActivity.TAG, "setShareCount " + response);
	}
}
