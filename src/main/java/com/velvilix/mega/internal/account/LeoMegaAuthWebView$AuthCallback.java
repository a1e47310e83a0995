package com.velvilix.mega.internal.account;

/**
 * Only URLs whose host appears in ApiUrls.getBaseUrl() reach shouldOverrideUrl. onAuthError fires
 * for an empty auth URL.
 */
public interface LeoMegaAuthWebView$AuthCallback {
        boolean shouldOverrideUrl(String url);
        void onAuthError(String error);
    }
