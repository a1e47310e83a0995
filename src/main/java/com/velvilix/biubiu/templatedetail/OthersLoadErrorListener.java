/*
 * Handles a failed works-list request for OthersMainPageActivity. It logs the error and replaces
 * progress and list with the error view, no sooner than one second after startTime.
 */
package com.velvilix.biubiu.templatedetail;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.log.Logger;

/**
 * Logs a load failure, then swaps the progress and list views for the error view.
 */
final class OthersLoadErrorListener implements Response.ErrorListener {
    final OthersMainPageActivity activity;
    final long startTime;

    OthersLoadErrorListener(OthersMainPageActivity listener, long l) {
        this.activity = listener;
        this.startTime = l;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.error(this.activity.TAG, error.getMessage());
        long l = System.currentTimeMillis();
        // An early failure delays the swap for the rest of that second. With startTime 1000 and
        // now 1300, HideLoadingRunnable is posted after 1000 - 1300 + 1000 = 700 ms.
        if (l - this.startTime < 1000) {
            this.activity.progressIcon.postDelayed(new HideLoadingRunnable(this), 1000 - l + this.startTime);
        } else {
            this.activity.progressIcon.setVisibility(View.GONE);
            this.activity.listLayout.setVisibility(View.GONE);
            this.activity.errorView.setVisibility(View.VISIBLE);
        }
    }
}
