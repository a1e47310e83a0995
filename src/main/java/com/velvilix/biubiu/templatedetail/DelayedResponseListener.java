/*
 * Hands a Volley JSON response to the activity's video handler. If the response arrives less than
 * one second after the request, it is held back so the handler runs a full second after the
 * request was made.
 */
package com.velvilix.biubiu.templatedetail;

import com.android.volley.Response;
import com.velvilix.biubiu.log.Logger;

import org.json.JSONObject;

final class DelayedResponseListener implements Response.Listener
{
    final OthersMainPageActivity activity;
    final long requestTime;
    
    DelayedResponseListener(final OthersMainPageActivity activity, final long requestTime) {
        this.activity = activity;
        this.requestTime = requestTime;
    }
    
    @Override
    public final void onResponse(final Object o) {
        final JSONObject jsonObject = (JSONObject)o;
        Logger.debug(this.activity.TAG, jsonObject.toString());
        final long currentTimeMillis = System.currentTimeMillis();
        // Example: a response 300 ms after requestTime is posted on the progress icon with a 1000
        // - 300 = 700 ms delay. A response at 1000 ms or later is handled at once.
        if (currentTimeMillis - this.requestTime < 1000L) {
            this.activity.progressIcon.postDelayed(new OthersDataRunnable(this, jsonObject), 1000L - currentTimeMillis + this.requestTime);
            return;
        }
        OthersMainPageActivity.handleVideosResponse(this.activity, jsonObject);
    }
}
