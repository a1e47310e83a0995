/*
 * Handles a successful publish: logs the response, marks the popup's video id as shared in its
 * preferences, then posts an UploadedVideosEvent for that id.
 */
package com.velvilix.biubiu.ui;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;

import org.json.JSONObject;

final class PublishSuccessListener implements Response.Listener<JSONObject> {
    final VideoSharePopup owner;

    PublishSuccessListener(VideoSharePopup videoSharePopup) {
        owner = videoSharePopup;
    }

    public final void onResponse(JSONObject response) {
        Log.e(VideoSharePopup.TAG, "publishBiubiuRequest onResponse " + response.toString());
        SharedPreferences.Editor edit = owner.prefs.edit();
        // VideoSharePopup.bindData reads this key back, so the video counts as already shared the
        // next time it is bound.
        edit.putBoolean(owner.videoId, true);
        // apply commits the change asynchronously.
        edit.apply();
        EventBus ue = EventBus.getInstance();
        UploadedVideosEvent ve = new UploadedVideosEvent(1028, owner.videoId);
        ue.post(ve);
    }
}
