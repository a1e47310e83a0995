/*
 * Volley success listener that treats the response as a JSONObject, increments the stored play
 * count in the account manager by one and logs the response.
 */
package com.velvilix.biubiu.videorecorder;

import com.android.volley.Response;
import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.log.Logger;

import org.json.JSONObject;

final class VolleySuccessListener implements Response.Listener {
    final VideoRecorderActivity activity;

    VolleySuccessListener(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jsonobject = (JSONObject)obj;
        AccountManager accountmanager = AccountManager.getInstance(BiuBiuApplication.getInstance());
        // The count is read and then written back as two calls, so two responses handled at the
        // same moment could both read the same value.
        accountmanager.setPlayCount(accountmanager.getPlayCount() + 1);
        Logger.info("response-------", jsonobject.toString());
    }
}
