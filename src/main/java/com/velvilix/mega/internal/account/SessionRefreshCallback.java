/*
 * Token listener that sends the first logout request for a session once the service token arrives,
 * allowing one token refresh.
 */
package com.velvilix.mega.internal.account;

import android.content.Context;

import com.velvilix.mega.internal.TokenListener;

final class SessionRefreshCallback implements TokenListener {
    final Context context;
    final String sessionId;

    SessionRefreshCallback(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public final void onTokenReceived(String token) {
        AccountApi.requestSessionLogout(this.context, this.sessionId, token, 1);
    }
}
