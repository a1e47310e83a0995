/*
 * Resends a logout with the refreshed token and one fewer retry, using the session and context
 * kept by the failed LogoutCallback.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenListener;

class SessionRetryCallback implements TokenListener {
    final LogoutCallback parent;

    SessionRetryCallback(LogoutCallback parentCallback) {
        this.parent = parentCallback;
    }

    @Override
    public void onTokenReceived(String token) {
        AccountApi.requestSessionLogout(this.parent.context, this.parent.sessionId, token, this.parent.retriesLeft - 1);
    }

}
