/*
 * Receives the outcome of the Weibo SDK authorization started by WeiboLoginHandler. Cancel maps to
 * onLoginCancel and SDK exceptions map to onLoginError. Completion stores the value built from the
 * bundle in the handler, then either calls loginWithAccessToken or reports failure.
 */
package com.velvilix.mega.internal.account.weibo;

import android.os.Bundle;
import android.text.TextUtils;

class WeiboAuthListener implements com.sina.weibo.sdk.a.c {

    final WeiboLoginHandler handler;

    WeiboAuthListener(WeiboLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.service.onLoginCancel();
    }

    @Override
    public void onComplete(Bundle values) {
        handler.authToken = com.sina.weibo.sdk.a.b.a(values);
        if (handler.authToken.a()) {
            String openId = handler.authToken.c();
            String accessToken = handler.authToken.b();
            handler.service.loginWithAccessToken(accessToken, openId);
        } else {
            // A code in the bundle is appended to the message; for example, code "abc" adds
            // "Obtained the code: abc" after the package-name hint.
            String code = values.getString("code");
            String message = "Authenticate fail";
            if (!TextUtils.isEmpty(code)) {
                message = message + "\n please check the package name or signature，"
                        + "Obtained the code: " + code;
            }
            handler.service.onLoginError(message);
        }
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.c.c e) {
        handler.service.onLoginError("Authorization failed: " + e.getMessage());
    }
}
