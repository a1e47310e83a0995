/*
 * Receives the result of the Twitter SDK login button. On success it sends the session's user id,
 * token and secret to the server through AccountApi.loginWithAccessTokenSecret, and
 * TwitterSessionLoginCallback relays the outcome to the service. SDK failures go straight to
 * onLoginError.
 */
package com.velvilix.mega.internal.account.twitter;

import android.text.TextUtils;

import com.velvilix.mega.internal.account.AccountApi;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

class TwitterButtonCallback extends Callback {

    final TwitterLoginHandler handler;

    TwitterButtonCallback(TwitterLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void failure(TwitterException e) {
        handler.service.onLoginError("twitter login failed: " + e.getMessage());
    }

    @Override
    public void success(Result result) {
        TwitterSession session = (TwitterSession) result.data;
        String openId = String.valueOf(session.getUserId());
        String accessToken = session.getAuthToken().token;
        String accessTokenSecret = session.getAuthToken().secret;
        // All three values must be non-empty before the server is contacted; otherwise the login
        // fails without sending a request.
        if (TextUtils.isEmpty(openId)
                || TextUtils.isEmpty(accessToken)
                || TextUtils.isEmpty(accessTokenSecret)) {
            handler.service.onLoginError("openId or accessToken is null.");
            return;
        }
        AccountApi.LoginCallback httpCallback = new TwitterSessionLoginCallback(this);
        AccountApi.loginWithAccessTokenSecret(handler.service.getSnsType(),
                handler.service.getAccountName(), accessToken, accessTokenSecret, openId, httpCallback);
    }
}
