/*
 * Starts the configuration request once a service token is available, with a retry budget of one.
 */
package com.velvilix.mega.internal;

class ConfigTokenListener implements TokenListener
{

    final ConfigManager config;

    ConfigTokenListener(ConfigManager config)
    {
        this.config = config;
    }

    @Override
    public void onTokenReceived(String serviceToken)
    {
        // An empty token makes loadConfigWithToken log and stop.
        config.loadConfigWithToken(serviceToken, 1);
    }
}
