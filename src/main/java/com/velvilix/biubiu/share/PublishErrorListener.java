/*
 * Error callback for the publish-to-BiuBiu request built in the share screen. It only logs the
 * Volley error under that screen's tag and changes no state.
 */
package com.velvilix.biubiu.share;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PublishErrorListener implements Response.ErrorListener {
	final Context activity;

	public PublishErrorListener(Context activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		Log.e(ShareVideoActivity.TAG, "publishBiubiuRequest onErrorResponse " + error.toString());
	}
}
