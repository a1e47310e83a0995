/*
 * After a token refresh, reissues the configuration request with one less retry than the handler
 * that asked for it.
 */
package com.velvilix.mega.internal;

class ConfigRetryListener implements TokenListener
{

    final ConfigResponseHandler callback;

    ConfigRetryListener(ConfigResponseHandler callback)
    {
        this.callback = callback;
    }

    @Override
    public void onTokenReceived(String serviceToken)
    {
        // For example, 1 becomes 0, so a second expiry will not refresh again.
        callback.config.loadConfigWithToken(serviceToken, callback.retryCount - 1);
    }
}
