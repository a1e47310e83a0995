/*
 * Volley error callback for the play-count commit request; it only logs the error message under
 * the player activity's tag and changes no state.
 */
package com.velvilix.biubiu.fragment.mine;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

final class CommitPlayCountErrorListener implements Response.ErrorListener {
	final UploadedVideoPlayerActivity activity;

	CommitPlayCountErrorListener(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Logger.info(UploadedVideoPlayerActivity.TAG, "commitVideoPlayerCount :" + error.getMessage());
	}
}
