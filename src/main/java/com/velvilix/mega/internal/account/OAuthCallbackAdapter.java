/*
 * Once a service token arrives, issues the SNS account request for the held login request and
 * callback, allowing one token refresh on expiry.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenListener;

final class OAuthCallbackAdapter implements TokenListener {
    final AccountApi.LoginRequest request;
    final AccountApi.TokenCallback callback;
    
    OAuthCallbackAdapter(AccountApi.LoginRequest request, AccountApi.TokenCallback callback) {
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public final void onTokenReceived(String serviceToken) {
        AccountApi.requestSnsAccount(request, serviceToken, callback, 1);
    }
}
