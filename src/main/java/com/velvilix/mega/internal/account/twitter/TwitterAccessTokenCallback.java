/*
 * Relays the result of the web-flow login exchange, started by TwitterAuthUrlListener, to the
 * owning TwitterLoginService, which it reaches through the listener's launcher.
 */
package com.velvilix.mega.internal.account.twitter;

import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.internal.account.AccountApi.LoginCallback;

class TwitterAccessTokenCallback implements LoginCallback {

    final TwitterAuthUrlListener listener;

    TwitterAccessTokenCallback(TwitterAuthUrlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoginSuccess(LeoMegaAccountProxy proxy) {
        listener.launcher.service.onLoginSuccess(proxy);
    }

    @Override
    public void onLoginError(String errorMsg) {
        listener.launcher.service.onLoginError(errorMsg);
    }
}
