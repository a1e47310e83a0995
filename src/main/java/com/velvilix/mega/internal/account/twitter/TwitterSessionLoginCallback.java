/*
 * Relays the server login result of the SDK path, started by TwitterButtonCallback, to
 * TwitterLoginService through the button callback's handler.
 */
package com.velvilix.mega.internal.account.twitter;

import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.internal.account.AccountApi.LoginCallback;

class TwitterSessionLoginCallback implements LoginCallback {

    final TwitterButtonCallback callback;

    TwitterSessionLoginCallback(TwitterButtonCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onLoginSuccess(LeoMegaAccountProxy proxy) {
        callback.handler.service.onLoginSuccess(proxy);
    }

    @Override
    public void onLoginError(String errorMsg) {
        callback.handler.service.onLoginError(errorMsg);
    }
}
