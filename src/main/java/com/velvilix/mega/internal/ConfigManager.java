/*
 * Holds the per-platform login settings (Facebook, Twitter, Weibo, WeChat) fetched from the
 * backend configuration endpoint. Loading runs in two stages. ConfigLoadTask first applies the
 * JSON cached in preferences, and then, once a service token has been obtained,
 * loadConfigWithToken posts to the endpoint. ConfigResponseHandler marks the configuration loaded,
 * parses it and caches it. The configLoaded flag is shared with the retry task and the
 * connectivity listener, and it stops both from fetching again once a fetch has succeeded. An
 * expired service token leads to a single refresh and retry.
 */
package com.velvilix.mega.internal;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.mega.LeoMegaSdk;
import com.velvilix.mega.internal.utils.HttpsPoster;
import com.velvilix.mega.internal.utils.LeoMegaConnectionManager;
import com.velvilix.mega.internal.utils.Logger;
import com.velvilix.mega.internal.utils.MegaUtils;
import com.velvilix.mega.internal.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

// service_token -> config
public class ConfigManager implements LeoMegaConnectionManager.ConnectionManagerListener
{
    private static final String TAG = "LeoMegaConfiguration";

    /**
     * Nothing is done here; a later connection change triggers the fetch if it is still needed.
     */
    @Override
    public void onConnectionLost()
    {

    }

    @Override
    public void onConnectionChanged(LeoMegaConnectionManager.ConnectionInfo connectionInfo)
    {
        // Each connectivity change while unloaded starts another token-plus-config fetch.
        if (MegaUtils.isNetworkAvailable(context) && !configLoaded)
        {
            loadConfigAsync();
        }
    }

    /**
     * volatile so the double-checked creation publishes a fully built object.
     */
    private static volatile ConfigManager instance;

    /**
     * Package-visible so the task and handler classes can reach preferences and the token manager.
     * It is stored as given, and LeoMegaSdk passes the application context.
     */
    Context context;

    private String facebookAppId;
    private String facebookRedirectUri;

    private String twitterAppId;
    private String twitterAppSecret;
    private String twitterRedirectUri;

    private String weiboAppId;
    private String weiboRedirectUri;

    private String weixinAppId;
    private String weixinRedirectUri;

    /**
     * Set only by ConfigResponseHandler on a non-empty response; applying the cached configuration
     * does not set it.
     */
    boolean configLoaded = false;

    private ConfigManager(Context context)
    {
        this.context = context;
        // Registering here means connectivity changes can trigger a fetch from the moment the
        // singleton exists.
        LeoMegaConnectionManager.getInstance(context).registerListener(this);
    }

    public static ConfigManager getInstance(Context context)
    {
        // Only the first call's context is used.
        if (instance == null)
        {
            synchronized (ConfigManager.class)
            {
                if (instance == null)
                {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    void parseConfig(String config)
    {
        // An empty string, such as the first-run cache value, changes nothing.
        if (!TextUtils.isEmpty(config))
        {
            try
            {
                JSONObject root = new JSONObject(config);
                JSONObject snsConfigs = root.optJSONObject("sns_configs");

                // Without sns_configs, the values set earlier are kept.
                if (snsConfigs == null)
                {
                    return;
                }
                // A platform's fields are overwritten only when its section is present. optString
                // yields "" for a missing key, so a section without redirect_uri sets that value
                // to "".
                if (snsConfigs.optJSONObject("facebook") != null)
                {
                    facebookAppId = snsConfigs.optJSONObject("facebook").optString("app_id");
                    facebookRedirectUri = snsConfigs.optJSONObject("facebook").optString("redirect_uri");
                }

                if (snsConfigs.optJSONObject("twitter") != null)
                {
                    twitterAppId = snsConfigs.optJSONObject("twitter").optString("app_id");
                    twitterAppSecret = snsConfigs.optJSONObject("twitter").optString("app_secret");
                    twitterRedirectUri = snsConfigs.optJSONObject("twitter").optString("redirect_uri");
                }

                if (snsConfigs.optJSONObject("weibo") != null)
                {
                    weiboAppId = snsConfigs.optJSONObject("weibo").optString("app_id");
                    weiboRedirectUri = snsConfigs.optJSONObject("weibo").optString("redirect_uri");
                }

                if (snsConfigs.optJSONObject("weixin") != null)
                {
                    weixinAppId = snsConfigs.optJSONObject("weixin").optString("app_id");
                    weixinRedirectUri = snsConfigs.optJSONObject("weixin").optString("redirect_uri");
                }
            } catch (JSONException e)
            {
                // Only the JSONObject constructor can throw here, since the opt calls do not, so
                // malformed text leaves every field unchanged.
                e.printStackTrace();
            }
        }
    }

    final void loadConfigWithToken(String serviceToken, int retry)
    {
        // An empty token, which is what a failed token request delivers, only logs; no request is
        // made and nothing retries from here.
        if (!TextUtils.isEmpty(serviceToken))
        {
            JSONObject data = new JSONObject();
            try
            {
                data.put("app_id", LeoMegaSdk.getAppId());
                data.put("service_token", serviceToken);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The retry budget travels with the handler: ConfigTokenListener passes 1, which
            // allows one token refresh if the server reports the session expired.
            HttpsPoster.post(ApiUrls.configurationUrl, "application/json", null, data.toString(), new ConfigResponseHandler(this, retry));
        } else
        {
            Logger.debug(TAG, "loadConfigWrapper: serviceToken is null");
        }
    }

    final void loadConfigAsync()
    {
        Logger.debug(TAG, "loadConfigAsync");
        // The listener is a new object each time; ServiceTokenManager keeps it until it is
        // notified.
        ServiceTokenManager.getInstance(context).getServiceToken(new ConfigTokenListener(this));
    }

    public void loadConfigInBackground()
    {
        // Returns at once; ConfigLoadTask runs on the executor.
        TaskExecutor.getExecutor().execute(new ConfigLoadTask(this));
    }

    public String getFacebookAppId()
    {
        return facebookAppId;
    }

    public String getFacebookRedirectUri()
    {
        return facebookRedirectUri;
    }

    public String getTwitterAppId()
    {
        return twitterAppId;
    }

    public String getTwitterAppSecret()
    {
        return twitterAppSecret;
    }

    public String getWeiboAppId()
    {
        return weiboAppId;
    }

    public String getWeiboRedirectUri()
    {
        return weiboRedirectUri;
    }
}
