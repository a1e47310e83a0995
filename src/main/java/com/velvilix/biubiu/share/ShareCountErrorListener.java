package com.velvilix.biubiu.share;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

/**
 * Share-count failures are only logged. There is no retry and no message to the user.
 */
final class ShareCountErrorListener implements Response.ErrorListener {
	final ShareVideoActivity activity;

	ShareCountErrorListener(ShareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Logger.debug(ShareVideoActivity.TAG, "setShareCount " + error);
	}
}
