/*
 * Volley success callback for the delete request; it logs the JSON reply and passes it to the
 * activity's static delete-response handler.
 */
package com.velvilix.biubiu.fragment.mine;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

final class DeleteVideoSuccessListener implements Response.Listener {
	final UploadedVideoPlayerActivity activity;

	DeleteVideoSuccessListener(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object response) {
		// The request must deliver a JSONObject, or this cast throws ClassCastException.
		JSONObject json = (JSONObject)response;
		Log.d(UploadedVideoPlayerActivity.TAG, "deleteVideoItem onResponse " + json.toString());
		UploadedVideoPlayerActivity.onDeleteVideoResponse(activity, json);
	}
}
