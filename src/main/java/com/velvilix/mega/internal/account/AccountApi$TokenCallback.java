package com.velvilix.mega.internal.account;

/**
 * Result of fetching an OAuth1 request token and its secret.
 */
public interface AccountApi$TokenCallback {
        void onSuccess(String token, String tokenSecret);

        void onError(String error);
    }
