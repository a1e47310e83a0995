/*
 * Casts the like request's response to JSONObject and logs it at error level under
 * DetailPlayerActivity.TAG, leaving activity state unchanged.
 */
package com.velvilix.biubiu.templatedetail;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

final class SendLikeResponseListener implements Response.Listener {
    final DetailPlayerActivity activity;

    SendLikeResponseListener(DetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        Log.e(DetailPlayerActivity.TAG, "sendLike onResponse " + object.toString());
    }
}
