/*
 * Error listener for the publish request that only writes the Volley error to the error log under
 * VideoSharePopup's tag; nothing is retried or shown to the user.
 */
package com.velvilix.biubiu.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PublishErrorListener implements Response.ErrorListener {
    final VideoSharePopup owner;

    PublishErrorListener(VideoSharePopup videoSharePopup) {
        owner = videoSharePopup;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Log.e(VideoSharePopup.TAG, "publishBiubiuRequest onErrorResponse " + volleyError.toString());
    }
}
