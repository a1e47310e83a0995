/*
 * Reissues the parent's SNS account request with the freshly received token and one retry fewer,
 * which is what makes the retry count run down.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenListener;

class ServiceTokenRetryCallback implements TokenListener {
    final OAuth1TokenCallback parent;

    ServiceTokenRetryCallback(OAuth1TokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onTokenReceived(String token) {
        AccountApi.requestSnsAccount(this.parent.request, token, this.parent.callback, this.parent.retryCount - 1);
    }
}
