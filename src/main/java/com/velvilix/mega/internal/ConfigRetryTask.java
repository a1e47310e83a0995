/*
 * Runs 5000 ms after the cached configuration is applied, and fetches fresh configuration only if
 * the network is up and no fetch has succeeded.
 */
package com.velvilix.mega.internal;

import com.velvilix.mega.internal.utils.Logger;
import com.velvilix.mega.internal.utils.MegaUtils;

class ConfigRetryTask implements Runnable
{

    final ConfigLoadTask loader;

    ConfigRetryTask(ConfigLoadTask loader)
    {
        this.loader = loader;
    }

    @Override
    public void run()
    {
        // Skips the fetch when a response has already set configLoaded, or when there is no
        // network; in the second case a later connectivity change can still trigger one.
        if (MegaUtils.isNetworkAvailable(loader.config.context) && !loader.config.configLoaded)
        {
            Logger.debug("LeoMegaConfiguration", "retry init configuration");
            loader.config.loadConfigAsync();
        }
    }
}
