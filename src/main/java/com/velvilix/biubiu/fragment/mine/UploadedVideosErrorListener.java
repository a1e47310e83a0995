/*
 * Error callback for the uploaded videos list request, where requestTime is the start in
 * milliseconds; a refresh failure is handled no sooner than one second after that start.
 */
package com.velvilix.biubiu.fragment.mine;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

final class UploadedVideosErrorListener implements Response.ErrorListener {
	final UploadedVideosFragment fragment;
	final boolean isRefresh;
	final long  requestTime;

	UploadedVideosErrorListener(UploadedVideosFragment fragment, boolean isRefresh, long requestTime) {
		this.fragment = fragment;
		this.isRefresh = isRefresh;
		this.requestTime = requestTime;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		long now = System.currentTimeMillis();
		if(isRefresh && now - requestTime < 1000L) {
			// Delay is the rest of the second, e.g. start 10000 and failure at 10300 give 1000 -
			// 10300 + 10000 = 700 ms.
			fragment.handler.postDelayed(new UploadedVideosDelayedErrorRunnable(this), 1000L - now + requestTime);
		} else {
			UploadedVideosFragment.handleError(fragment, isRefresh);
		}

		Logger.error(fragment.logTag, error.getMessage());
	}
}
