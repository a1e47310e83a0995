package com.velvilix.biubiu.share;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;

import org.json.JSONObject;

/**
 * Handles any publish response without checking its content. It marks the local video as shared,
 * records the vid in prefs and posts an event. Used by the share screen and the share popup (which has
 * no local record).
 */
public final class PublishResponseListener implements Response.Listener<JSONObject> {
	final SharedPreferences prefs;
	final String vid;
	final LocalVideoInfo localVideo;

	public PublishResponseListener(SharedPreferences prefs, String vid, LocalVideoInfo localVideo) {
		this.prefs = prefs;
		this.vid = vid;
		this.localVideo = localVideo;
	}

	@Override
	public void onResponse(JSONObject response) {
		final JSONObject json = response;
		Log.e(ShareVideoActivity.TAG, "publishBiubiuRequest onResponse " + json.toString());

		// With no local record the database update is skipped, but the prefs write and the event
		// still happen.
		if (localVideo != null) {
			ContentValues values = new ContentValues();
			values.put("sharedBiuBiu", 1);
			SettingDatabaseHelper.getInstance().updateRecord("localvideo",
					values, "checkcode=?",
					new String[] { localVideo.checkCode });
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(vid, true);
		editor.apply();
		EventBus.getInstance().post(
				new UploadedVideosEvent(1028, vid));
	}
}
