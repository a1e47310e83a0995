/*
 * Does nothing when the video detail request fails, so no view or field is updated.
 */
package com.velvilix.biubiu.templatedetail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VideoInfoErrorListener implements Response.ErrorListener {
    final DetailPlayerActivity activity;

    VideoInfoErrorListener(DetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
