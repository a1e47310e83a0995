/*
 * Volley error callback for the delete request: it logs the error, ends the activity's loading
 * state and shows a network-error toast.
 */
package com.velvilix.biubiu.fragment.mine;

import com.velvilix.biubiu.R;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.ui.CustomToast;

final class DeleteVideoErrorListener implements Response.ErrorListener {
	final UploadedVideoPlayerActivity activity;

	DeleteVideoErrorListener(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		Log.d(UploadedVideoPlayerActivity.TAG, "deleteVideoItem onErrorResponse " + error.toString());
		// Loading is dismissed before the toast so the failed delete leaves no progress indicator
		// behind.
		activity.dismissLoading();
		CustomToast.show(activity, R.drawable.toast_icon_error, R.string.delete_video_network_error);
	}
}
