/*
 * Token listener that starts a login once the service token arrives, allowing one token refresh if
 * the backend reports the session expired.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenListener;

final class LoginRequestCallback implements TokenListener {
    final AccountApi.LoginRequest request;
    final AccountApi.LoginCallback callback;

    LoginRequestCallback(AccountApi.LoginRequest request, AccountApi.LoginCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onTokenReceived(String token) {
        AccountApi.requestLogin(request, token, callback, 1);
    }
}
