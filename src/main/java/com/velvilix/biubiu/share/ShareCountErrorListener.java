/*
 * Error callback for the share-count request. It only writes the Volley error to the debug log
 * under the share screen's tag, and nothing is retried.
 */
package com.velvilix.biubiu.share;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

public final class ShareCountErrorListener implements Response.ErrorListener {
	final Context activity;

	public ShareCountErrorListener(Context activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Logger.debug(ShareVideoActivity.TAG, "setShareCount " + error);
	}
}
