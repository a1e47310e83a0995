package com.velvilix.biubiu.templatedetail;

import org.json.JSONObject;

/**
 * When run, it hands the JSON payload to OthersMainPageActivity.handleVideosResponse for the activity held
 * by the listener.
 */
final class OthersDataRunnable implements Runnable {
    final DelayedResponseListener activity;
    final JSONObject data;

    OthersDataRunnable(DelayedResponseListener listener, JSONObject object) {
        this.activity = listener;
        this.data = object;
    }

    @Override
    public final void run() {
        OthersMainPageActivity.handleVideosResponse(this.activity.activity, this.data);
    }
}
