/*
 * Handles the backend reply to a logout post, reporting through CallbackDispatcher keyed by
 * session id. When the session expires and retries remain, it refreshes the service token and
 * resends through SessionRetryCallback. Otherwise the expiry is reported as "service token
 * invalid", and any other error passes its message on.
 */
package com.velvilix.mega.internal.account;

import android.content.Context;

import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.internal.CallbackDispatcher;
import com.velvilix.mega.internal.ServiceTokenManager;
import com.velvilix.mega.internal.utils.AuthCallback;
import com.velvilix.mega.internal.utils.Logger;

final class LogoutCallback implements AuthCallback {
    final String sessionId;
    final int retriesLeft;
    final Context context;

    LogoutCallback(String sessionId, int retriesLeft, Context context) {
        this.sessionId = sessionId;
        this.retriesLeft = retriesLeft;
        this.context = context;
    }

    @Override
    public final void onSessionExpired() {
        String tag = "logout";
        String msg = "service token is incorrect, get it again.";
        Logger.info(tag, msg);
        if(this.retriesLeft > 0) {
            ServiceTokenManager.getInstance(this.context).refreshServiceToken(new SessionRetryCallback(this));
        } else {
            CallbackDispatcher.onLogoutError(this.sessionId, "service token invalid");
        }

    }

    @Override
    public final void onError(LeoMegaException error) {
        String message = error.getMessage();
        CallbackDispatcher.onLogoutError(this.sessionId, message);
    }

    @Override
    public final void onSuccess(String response) {
        CallbackDispatcher.onLogoutSuccess(this.sessionId);
    }
}
