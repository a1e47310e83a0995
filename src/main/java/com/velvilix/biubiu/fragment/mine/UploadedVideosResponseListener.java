/*
 * Success callback for the uploaded videos list request; it casts the reply to JSONObject and
 * either handles it at once or posts it to the fragment's handler when a refresh answered early.
 */
package com.velvilix.biubiu.fragment.mine;

import com.android.volley.Response;

import org.json.JSONObject;

final class UploadedVideosResponseListener implements Response.Listener {
	final UploadedVideosFragment fragment;
	final boolean isRefresh;
	final long requestTime;

	UploadedVideosResponseListener(UploadedVideosFragment fragment, boolean isRefresh, long requestTime) {
		this.fragment = fragment;
		this.isRefresh = isRefresh;
		this.requestTime = requestTime;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		long now = System.currentTimeMillis();
		// A refresh is shown for at least one second
		if(isRefresh && now - requestTime < 1000L) {
			// Delay fills the rest of the second, e.g. sent at 5000 and answered at 5250 give 1000
			// - 5250 + 5000 = 750 ms.
			fragment.handler.postDelayed(new UploadedVideosDelayedResponseRunnable(this, json), 1000L - now + requestTime);
		} else {
			UploadedVideosFragment.handleResponse(fragment, json, isRefresh);
		}
	}
}
