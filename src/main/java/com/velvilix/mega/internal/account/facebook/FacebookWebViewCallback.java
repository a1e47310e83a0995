/*
 * Handles the auth web view's callbacks for Facebook web login and reports each result to the
 * service held by FacebookWebLogin.
 */
package com.velvilix.mega.internal.account.facebook;

import android.text.TextUtils;

import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.utils.MegaUtils;

class FacebookWebViewCallback implements LeoMegaAuthWebView.AuthCallback {
    final FacebookWebLogin webLogin;

    FacebookWebViewCallback(FacebookWebLogin webLogin) {
        this.webLogin = webLogin;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Every URL reaching this method ends the flow: a non-empty code parameter logs in with
        // that code, a missing or empty one reports an error, and true is returned either way.
        String facebookCode = MegaUtils.getUrlParam(url, "code");
        if (TextUtils.isEmpty(facebookCode)) {
            this.webLogin.service.onLoginError("facebook code is null");
        } else {
            this.webLogin.service.loginWithAccessCode(facebookCode);
        }
        return true;
    }

    @Override
    public void onAuthError(String errorMessage) {
        this.webLogin.service.onLoginError(errorMessage);
    }
}
