/*
 * Volley success callback for a report request; it holds the owning VideoActionDialog and only
 * logs the JSON response under that dialog's TAG, at error level.
 */
package com.velvilix.biubiu.ui;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

final class ReportSuccessListener implements Response.Listener<JSONObject> {

    final VideoActionDialog owner;

    ReportSuccessListener(VideoActionDialog videoActionDialog) {
        owner = videoActionDialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        Log.e(VideoActionDialog.TAG, "report onResponse " + response.toString());
    }
}
