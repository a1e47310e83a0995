/*
 * On any successful response to the play-count commit, it adds one to the play count kept by
 * AccountManager without inspecting the body.
 */
package com.velvilix.biubiu.templatedetail;

import com.android.volley.Response;
import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;

final class VideoCountResponseListener implements Response.Listener {
    final DetailPlayerActivity activity;

    VideoCountResponseListener(DetailPlayerActivity parent){
        this.activity = parent;
    }

    @Override
    public final void onResponse(Object response) {
        AccountManager accountManager = AccountManager.getInstance(BiuBiuApplication.getAppContext());
        accountManager.setPlayCount(accountManager.getPlayCount() + 1);
    }
}
