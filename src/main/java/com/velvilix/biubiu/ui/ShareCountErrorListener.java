/*
 * Error listener for the share-count report that only logs the Volley error at debug level through
 * Logger under VideoSharePopup's tag.
 */
package com.velvilix.biubiu.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

final class ShareCountErrorListener implements Response.ErrorListener {
    final VideoSharePopup owner;

    ShareCountErrorListener(VideoSharePopup videoSharePopup) {
        owner = videoSharePopup;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Logger.debug(VideoSharePopup.TAG, "setShareCount " + volleyError);
    }
}
