/*
 * Volley error listener that only logs the error message at info level; the activity it holds is
 * never used.
 */
package com.velvilix.biubiu.videorecorder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

final class VolleyErrorListener implements Response.ErrorListener {
    final VideoRecorderActivity activity;

    VolleyErrorListener(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        Logger.info("response=======", volleyerror.getMessage());
    }
}
