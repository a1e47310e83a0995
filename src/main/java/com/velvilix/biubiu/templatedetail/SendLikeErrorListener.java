/*
 * Logs a failed like request at error level under DetailPlayerActivity.TAG, including the
 * VolleyError's toString, and changes no state.
 */
package com.velvilix.biubiu.templatedetail;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SendLikeErrorListener implements Response.ErrorListener {
    final DetailPlayerActivity activity;

    SendLikeErrorListener(DetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e(DetailPlayerActivity.TAG, "sendLike onErrorResponse " + error.toString());
    }
}
