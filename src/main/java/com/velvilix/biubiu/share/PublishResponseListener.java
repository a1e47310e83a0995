package com.velvilix.biubiu.share;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;

import org.json.JSONObject;

/**
 * Handles any publish response without checking its content. It marks the local video as shared,
 * records the vid in prefs and posts an event.
 */
final class PublishResponseListener implements Response.Listener<JSONObject> {
	final ShareVideoActivity activity;

	PublishResponseListener(ShareVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		final JSONObject json = response;
		Log.e(ShareVideoActivity.TAG, "publishBiubiuRequest onResponse " + json.toString());

		// With no local record the database update is skipped, but the prefs write and the event
		// still happen.
		if (activity.localVideo != null) {
			ContentValues values = new ContentValues();
			values.put("sharedBiuBiu", 1);
			SettingDatabaseHelper.getInstance().updateRecord("localvideo",
					values, "checkcode=?",
					new String[] { activity.localVideo.checkCode });
		}
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean(activity.vid, true);
		editor.apply();
		EventBus.getInstance().post(
				new UploadedVideosEvent(1028, activity.vid));
	}
}
