/*
 * Opens the Facebook authorize page in the SDK's auth web view, passing the service's getAuthUrl
 * value and a callback that finishes login through the same service.
 */
package com.velvilix.mega.internal.account.facebook;

import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;

public class FacebookWebLogin {
    FacebookService service;

    protected FacebookWebLogin(FacebookService service) {
        this.service = service;
    }

    public void login(LeoMegaLoginActivity loginActivity, String authUrl) {
        LeoMegaAuthWebView.loadAuthWebView(loginActivity, authUrl, service.getAuthUrl(), new FacebookWebViewCallback(this));
    }
}
