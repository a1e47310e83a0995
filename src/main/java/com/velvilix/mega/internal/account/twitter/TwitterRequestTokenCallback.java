/*
 * Continues Twitter login after the server returns a request token. It checks the token and checks
 * that the bound activity is still alive. It starts the SDK login when the SDK class is present
 * and the app check passes; otherwise it posts TwitterAuthRunnable to the UI thread to open the
 * web authorization page.
 */
package com.velvilix.mega.internal.account.twitter;

import android.text.TextUtils;

import com.velvilix.mega.internal.account.AccountApi;
import com.velvilix.mega.internal.utils.MegaUtils;

class TwitterRequestTokenCallback implements AccountApi.TokenCallback {

    final TwitterLoginService service;
    final String appId;
    final String appSecret;

    TwitterRequestTokenCallback(TwitterLoginService service, String appId, String appSecret) {
        this.service = service;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public void onError(String errorMsg) {
        service.onLoginError(errorMsg);
    }

    @Override
    public void onSuccess(String token, String tokenSecret) {
        if (TextUtils.isEmpty(token)) {
            service.onLoginError("requestToken cannot be null");
            return;
        }

        // The activity may have been finished or replaced since bindActivity, and both paths below
        // need a live one.
        if (service.loginActivity == null || service.loginActivity.isFinishing()) {
            service.onLoginError("twitter login activity is finished");
            return;
        }

        // Use the native SDK when it is available, otherwise the web authorization page.
        if (service.isSdkAvailable() &&
                MegaUtils.isAppInstalled(service.getAppContext(), service.getAccountName())) {
            service.handler.startLogin(service.loginActivity, appId, token, appSecret);
        } else {
            service.loginActivity.runOnUiThread(new TwitterAuthRunnable(this, token, tokenSecret));
        }
    }
}
