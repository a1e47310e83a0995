/*
 * Handles the server reply to an OAuth1 request-token call and passes the token and secret on to a
 * TokenCallback. When the session has expired, it refreshes the service token and, through
 * ServiceTokenRetryCallback, repeats the request with one fewer retry left. The retry count
 * therefore bounds how many refreshes are tried before "service token invalid" is reported.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.LeoMegaSdk;
import com.velvilix.mega.internal.ServiceTokenManager;
import com.velvilix.mega.internal.utils.AuthCallback;
import com.velvilix.mega.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class OAuth1TokenCallback implements AuthCallback {
    final AccountApi.TokenCallback callback;
    /**
     * Refreshes still allowed; for example, a request started with 1 refreshes once, the repeat
     * runs with 0, and a second expiry ends in an error.
     */
    final int retryCount;
    final AccountApi.LoginRequest request;
    
    OAuth1TokenCallback(AccountApi.TokenCallback callback, int retryCount, AccountApi.LoginRequest request) {
        this.callback = callback;
        this.retryCount = retryCount;
        this.request = request;
    }
    
    @Override
    public final void onSessionExpired() {
        Logger.info("logout", "service token is incorrect, get it again.");
        // Fetch a fresh service token and retry while attempts remain
        if (this.retryCount > 0) {
            ServiceTokenManager.getInstance(LeoMegaSdk.getAppContext()).refreshServiceToken(new ServiceTokenRetryCallback(this));
        } else if (this.callback != null) {
            this.callback.onError("service token invalid");
        }
    }
    
    @Override
    public final void onSuccess(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The sns_name value is discarded, but getString throws when the key is absent, so a
            // reply without it fails like a reply missing the token or secret.
            object.getString("sns_name");
            String token = object.getString("sns_request_token");
            String secret = object.getString("sns_token_secret");
            // With a null callback, success, parse failures and errors are all dropped without
            // notice.
            if (this.callback != null) {
                this.callback.onSuccess(token, secret);
            }
        } catch (JSONException e) {
            if (this.callback != null) {
                this.callback.onError("OAuth1RequestToken failed: " + e.getMessage());
            }
        }
    }
    
    @Override
    public final void onError(LeoMegaException e) {
        if (this.callback != null) {
            this.callback.onError(e.getMessage());
        }
    }
}
