/*
 * Deferred response handling posted by the response listener; it keeps the parsed JSON and, when
 * run, hands it with the listener's fragment and refresh flag to handleResponse.
 */
package com.velvilix.biubiu.fragment.mine;

import org.json.JSONObject;

final class UploadedVideosDelayedResponseRunnable implements Runnable {
	final UploadedVideosResponseListener listener;
	final JSONObject response;

	UploadedVideosDelayedResponseRunnable(UploadedVideosResponseListener listener, JSONObject response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public final void run() {
		UploadedVideosFragment.handleResponse(listener.fragment, response, listener.isRefresh);
	}
}
