/*
 * Raw-typed listener for the share-count report that only logs the response at debug level; the
 * response content is not otherwise read.
 */
package com.velvilix.biubiu.ui;

import com.android.volley.Response;
import com.velvilix.biubiu.log.Logger;

final class ShareCountSuccessListener implements Response.Listener {
    final VideoSharePopup owner;

    ShareCountSuccessListener(VideoSharePopup videoSharePopup) {
        owner = videoSharePopup;
    }

    public final void onResponse(Object response) {
        Logger.debug(VideoSharePopup.TAG, "setShareCount " + response);
    }
}
