/*
 * Handles the backend reply to a login post. A success body is parsed into a LeoMegaAccountProxy
 * for the caller's LoginCallback. A session-expired reply refreshes the service token and resends
 * through LoginRetryCallback while retries remain, and other errors pass on the exception message.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.LeoMegaAccountInfo;
import com.velvilix.mega.LeoMegaAccountProxy;
import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.LeoMegaSdk;
import com.velvilix.mega.internal.ServiceTokenManager;
import com.velvilix.mega.internal.utils.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseCallback implements AuthCallback {
    final AccountApi.LoginCallback callback;
    final AccountApi.LoginRequest request;
    final int retries;

    LoginResponseCallback(AccountApi.LoginCallback callback, AccountApi.LoginRequest loginRequest, int retries) {
        this.callback = callback;
        this.request = loginRequest;
        this.retries = retries;
    }

    @Override
    public final void onSessionExpired() {
        // With the usual starting value of 1, the first expiry refreshes the token and resends
        // with 0, and a second expiry ends with "service token invalid".
        if(this.retries > 0) {
            ServiceTokenManager.getInstance(LeoMegaSdk.getAppContext()).refreshServiceToken(new LoginRetryCallback(this));
        } else if(null != this.callback) {
            this.callback.onLoginError("service token invalid");
        }

    }

    @Override
    public final void onError(LeoMegaException error) {
        if(null != this.callback) {
            this.callback.onLoginError(error.getMessage());
        }

    }

    @Override
    public final void onSuccess(String response) {
        // "product_account_info" and "sns" are required, and a missing one throws and is reported
        // as "loginWithServer failed". The other fields are optional and default to "" or 0.
        try {
            JSONObject resp = new JSONObject(response);
            JSONObject pia = resp.getJSONObject("product_account_info");
            JSONObject sns = resp.getJSONObject("sns");
            String sessionId = resp.optString("session_id");
            long ttl = resp.optLong("session_expires_in");
            long seq = resp.optLong("sid_seq");
            String accountId = pia.optString("id");
            String accountName = pia.optString("name");
            String avatarUrl = pia.optString("avatar_url");
            sns.optString("name");
            String loginToken = sns.optString("access_token");
            String tokenSecret = sns.optString("token_secret");
            if(null != this.callback) {
                LeoMegaAccountInfo pa = new LeoMegaAccountInfo(accountId, accountName, avatarUrl);
                LeoMegaAccountProxy proxy = new LeoMegaAccountProxy(this.request.snsType, pa, sessionId, ttl, seq, loginToken, tokenSecret);
                this.callback.onLoginSuccess(proxy);
            }
        } catch (JSONException e) {
            if(null != this.callback) {
                this.callback.onLoginError("loginWithServer failed: " + e.getMessage());
            }
        }

    }
}
