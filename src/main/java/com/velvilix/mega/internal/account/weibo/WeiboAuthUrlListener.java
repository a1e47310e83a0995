/*
 * Handles the callback URL from the Weibo web authorization page: a non-empty code query parameter
 * goes to WeiboLoginService.loginWithAccessCode, and anything else fails the login.
 */
package com.velvilix.mega.internal.account.weibo;

import android.text.TextUtils;

import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.utils.MegaUtils;

class WeiboAuthUrlListener implements LeoMegaAuthWebView.AuthCallback {

    /**
     * Holds the launcher; the login service is reached through service.service.
     */
    final WeiboLoginLauncher service;

    WeiboAuthUrlListener(WeiboLoginLauncher service) {
        this.service = service;
    }

    @Override
    public boolean shouldOverrideUrl(String callBackUrl) {
        String code = MegaUtils.getUrlParam(callBackUrl, "code");
        if (!TextUtils.isEmpty(code)) {
            service.service.loginWithAccessCode(code);
        } else {
            service.service.onLoginError("Code is null");
        }
        // Returns true whether or not a code was found.
        return true;
    }

    @Override
    public void onAuthError(String errorMsg) {
        service.service.onLoginError("Authorization failed:" + errorMsg);
    }
}
