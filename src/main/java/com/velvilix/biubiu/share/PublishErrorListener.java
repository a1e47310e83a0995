package com.velvilix.biubiu.share;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Publish failures are only logged. Nothing is retried, and nothing is recorded in prefs or the
 * database.
 */
final class PublishErrorListener implements Response.ErrorListener {
	final ShareVideoActivity activity;

	PublishErrorListener(ShareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		Log.e(ShareVideoActivity.TAG, "publishBiubiuRequest onErrorResponse " + error.toString());
	}
}
