/*
 * Resends the original login with the refreshed token and one fewer retry, reusing the request and
 * callback kept by the failed response handler.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenListener;

class LoginRetryCallback implements TokenListener {
    final LoginResponseCallback parent;

    LoginRetryCallback(LoginResponseCallback loginResponseCallback) {
        this.parent = loginResponseCallback;
    }

    @Override
    public void onTokenReceived(String token) {
        AccountApi.requestLogin(parent.request, token, parent.callback, this.parent.retries - 1);
    }
}
