/*
 * Handles the reply to a service token request. On success it stores and persists the token with
 * the current time and tells the waiting listeners. When the reply lacks a usable token or expiry,
 * it tells them "". On error it retries while its budget is positive and otherwise tells them "".
 * In both the success and final-failure cases it clears the manager's requesting flag.
 */
package com.velvilix.mega.internal;

import android.text.TextUtils;

import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.internal.utils.AuthCallback;
import com.velvilix.mega.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseHandler implements AuthCallback
{
    private static final String TAG = "LeoMegaTokenManager";

    final ServiceTokenManager manager;
    final int retryCount;

    TokenResponseHandler(ServiceTokenManager manager, int retry)
    {
        this.manager = manager;
        retryCount = retry;
    }

    /**
     * An expired-session signal is not acted on for the token request itself.
     */
    @Override
    public void onSessionExpired()
    {
    }

    @Override
    public void onSuccess(String dataResult)
    {
        // These defaults remain if parsing fails, which sends the flow to the empty-token branch
        // below.
        String serviceToken = "";
        long expiresIn = 0L;
        try
        {
            JSONObject dataJson = new JSONObject(dataResult);
            // getString and getLong throw when a key is missing; if only expires_in is missing,
            // the token is read but the expiry stays 0.
            serviceToken = dataJson.getString("service_token");
            expiresIn = dataJson.getLong("expires_in");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Both a non-empty token and a positive expiry are needed.
        if (!TextUtils.isEmpty(serviceToken) && expiresIn > 0)
        {
            manager.serviceToken = serviceToken;
            manager.tokenExpires = expiresIn;
            // The timestamp is the device time at receipt; getServiceToken measures freshness from
            // it.
            manager.tokenTimestamp = System.currentTimeMillis();
            manager.saveServiceToken(manager.serviceToken, manager.tokenExpires, manager.tokenTimestamp);

            manager.notifyListeners(manager.serviceToken);
        } else
        {
            Logger.debug(TAG, "get token or expires is null, serviceToken = " + serviceToken + ", expires = " + expiresIn);
            // Listeners receive "" so waiting callers such as ConfigTokenListener can stop.
            manager.notifyListeners("");
        }
        // Cleared only after listeners have been told.
        manager.requesting = false;
    }

    @Override
    public void onError(LeoMegaException errInfo)
    {
        if (retryCount > 0)
        {
            // The flag stays true during the retry: from getServiceToken, a failed first POST
            // (budget 1) leads to one more POST with budget 0.
            manager.requestServiceToken(retryCount - 1);
        } else
        {
            Logger.debug(TAG, "get service token failed: " + errInfo.getMessage());
            // After the last attempt fails, waiting listeners receive "" and a later call may
            // start a new request.
            manager.notifyListeners("");
            manager.requesting = false;
        }
    }
}
