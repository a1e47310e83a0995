/*
 * Drives the Twitter SDK login path. startLogin sets up Fabric with the app key and secret, then
 * creates a login button and clicks it. handleActivityResult forwards the returned activity result
 * to that button so its TwitterButtonCallback fires.
 */
package com.velvilix.mega.internal.account.twitter;

import android.content.Intent;

import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterLoginHandler {

    /**
     * Null until startLogin runs, so earlier activity results are ignored; each startLogin
     * replaces it with a new button.
     */
    private TwitterLoginButton loginButton;
    TwitterLoginService service;
    public LeoMegaLoginActivity activity;

    protected TwitterLoginHandler(TwitterLoginService service) {
        this.service = service;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginButton != null) {
            loginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startLogin(LeoMegaLoginActivity activity, String appId,
                           String accessToken, String appSecret) {
        this.activity = activity;
        TwitterAuthConfig authConfig = new TwitterAuthConfig(appId, appSecret);
        Fabric.with(this.activity, new Kit[]{new Twitter(authConfig)});

        // The SDK login flow is started by clicking an off-screen login button.
        loginButton = new TwitterLoginButton(this.activity);
        loginButton.setCallback(new TwitterButtonCallback(this));
        loginButton.performClick();
    }
}
