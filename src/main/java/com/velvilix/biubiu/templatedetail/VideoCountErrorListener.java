/*
 * Logs at info level why the play-count commit failed, leaving the stored play count unchanged,
 * unlike VideoCountResponseListener.
 */
package com.velvilix.biubiu.templatedetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

final class VideoCountErrorListener implements Response.ErrorListener {
    final DetailPlayerActivity activity;

    VideoCountErrorListener(DetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.info(DetailPlayerActivity.TAG, "commitVideoPlayerCount :" + error.getMessage());
    }
}
