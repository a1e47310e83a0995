/*
 * Handles the response to a configuration request. On a non-empty result it marks the
 * configuration loaded, applies it and caches the raw JSON for the next start. On an expired
 * session it refreshes the service token and retries, as long as the retry budget it was built
 * with is positive. Other errors are only logged.
 */
package com.velvilix.mega.internal;

import android.text.TextUtils;

import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.internal.utils.AuthCallback;
import com.velvilix.mega.internal.utils.Logger;
import com.velvilix.mega.internal.utils.PreferenceUtils;

class ConfigResponseHandler implements AuthCallback
{

    final ConfigManager config;
    final int retryCount;

    ConfigResponseHandler(ConfigManager config, int retry)
    {
        this.config = config;
        retryCount = retry;
    }

    @Override
    public void onSessionExpired()
    {
        Logger.info("LeoMegaConfiguration", "service token is incorrect, get it again.");
        // With the budget from ConfigTokenListener (1), one refresh happens; the retried request
        // carries 0, so a second expiry stops here.
        if (retryCount > 0)
        {
            ServiceTokenManager.getInstance(config.context).refreshServiceToken(new ConfigRetryListener(this));
        }
    }

    @Override
    public void onError(LeoMegaException errInfo)
    {
        // No retry from here; the delayed retry task or a connectivity change may try again.
        Logger.info("LeoMegaConfiguration", "load config failed: " + errInfo.getMessage());
    }

    @Override
    public void onSuccess(String dataResult)
    {
        if (!TextUtils.isEmpty(dataResult))
        {
            Logger.debug("LeoMegaConfiguration", "dataResult = " + dataResult);
            // The flag is set before parsing, so even text that fails to parse counts as loaded
            // and is cached.
            config.configLoaded = true;
            config.parseConfig(dataResult);

            // Saved under the key ConfigLoadTask reads, so the next start applies this response
            // before any network call.
            PreferenceUtils.put(config.context, "config_json_info", dataResult);
        } else
        {
            Logger.info("LeoMegaConfiguration", "dataResult is null");
        }
    }
}
