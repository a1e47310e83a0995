/*
 * Obtains, caches and persists the service token that the configuration request sends.
 * getServiceToken answers at once from the cached token while it is fresh. Otherwise it registers
 * the listener and starts a POST, unless one is already in flight. refreshServiceToken skips the
 * freshness check. TokenResponseHandler writes the new token into the package-visible fields,
 * saves it and calls notifyListeners, which tells each registered listener once and then empties
 * both lists.
 */
package com.velvilix.mega.internal;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.mega.LeoMegaSdk;
import com.velvilix.mega.internal.utils.HttpsPoster;
import com.velvilix.mega.internal.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTokenManager
{
    /**
     * These preference keys hold the cached token between runs; renaming them drops the cache.
     */
    private static final String KEY_SERVICE_TOKEN = "key_service_token";
    private static final String KEY_TOKEN_EXPIRES = "key_token_expires";
    private static final String KEY_TOKEN_TIMESTAMP = "key_token_timestamp";

    private static volatile ServiceTokenManager instance;

    private Context context;

    /**
     * Package-visible because TokenResponseHandler writes these three fields after a response.
     */
    String serviceToken;
    long tokenExpires;
    long tokenTimestamp;

    /**
     * True from the start of a request until its final outcome, success or last failure, has been
     * handled.
     */
    boolean requesting = false;

    /**
     * Holds weak references.
     */
    private List listeners;
    /**
     * The same listeners, held until they are told: every caller passes a new object that nothing
     * else holds, which would otherwise be collected during the request and never told.
     */
    private List waiting = new ArrayList();

    private ServiceTokenManager(Context context)
    {
        this.context = context.getApplicationContext();
        // With no cache, the defaults are "" and 0, and the empty token makes getServiceToken
        // request a new one.
        serviceToken = (String) PreferenceUtils.get(this.context, KEY_SERVICE_TOKEN, "");
        tokenExpires = (Long) PreferenceUtils.get(this.context, KEY_TOKEN_EXPIRES, 0L);
        tokenTimestamp = (Long) PreferenceUtils.get(this.context, KEY_TOKEN_TIMESTAMP, 0L);
        listeners = new ArrayList<WeakReference<TokenListener>>();
    }

    public static ServiceTokenManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (ServiceTokenManager.class)
            {
                if (instance == null)
                {
                    instance = new ServiceTokenManager(context);
                }
            }
        }
        return instance;
    }

    final void saveServiceToken(String token, long expires, long timestamp)
    {
        // Only complete values are stored; an empty token or a non-positive expiry or timestamp
        // changes nothing.
        if (!TextUtils.isEmpty(token) && expires > 0 && timestamp > 0L)
        {
            serviceToken = token;
            tokenExpires = expires;
            tokenTimestamp = timestamp;

            PreferenceUtils.put(context, KEY_SERVICE_TOKEN, token);
            PreferenceUtils.put(context, KEY_TOKEN_EXPIRES, expires);
            PreferenceUtils.put(context, KEY_TOKEN_TIMESTAMP, timestamp);
        }
    }

    private synchronized void addListener(TokenListener listener)
    {
        if (listener != null)
        {
            // Takes the same lock as notifyListeners, so a listener cannot be added while the list
            // is being walked and cleared.
            synchronized ("LOCK_LISTENER")
            {
                Iterator<WeakReference<TokenListener>> iterator = listeners.iterator();
                while (iterator.hasNext())
                {
                    WeakReference<TokenListener> exist = iterator.next();
                    TokenListener element = exist.get();

                    // The same object registered twice is kept once, so it is told once.
                    if (element != null && element == listener)
                    {
                        return;
                    } else if (element == null)
                    {
                        // Entries whose listener has been collected are pruned during the scan.
                        iterator.remove();
                    }
                }

                listeners.add(new WeakReference<TokenListener>(listener));
                waiting.add(listener);
            }
        }
    }

    public void getServiceToken(TokenListener listener)
    {
        if (listener != null)
        {
            // Negative if the clock moved back, which fails the check below and forces a request.
            long tokenElapsedTime = System.currentTimeMillis() - tokenTimestamp;

            // 缓存的Token在有效期的3/4之内时直接使用
            if (!TextUtils.isEmpty(serviceToken) && tokenElapsedTime > 0 && tokenElapsedTime < (tokenExpires * 3L / 4L))
            {
                // For example, with tokenExpires 4000, 2999 elapsed is under 3000, so the listener
                // is told at once on the caller's thread; at 3000 elapsed the token is fetched
                // again.
                listener.onTokenReceived(serviceToken);
            } else
            {
                addListener(listener);
                // When a request is in flight, the listener just waits for its notifyListeners
                // call.
                if (!requesting)
                {
                    // A budget of 1 allows one more POST after a failed first one.
                    requestServiceToken(1);
                }
            }
        }
    }

    void requestServiceToken(int retry)
    {
        // Set before posting, so callers arriving during the request do not start another one.
        requesting = true;
        String url = ApiUrls.serviceTokenUrl;
        JSONObject data = new JSONObject();
        try
        {
            data.put("app_id", LeoMegaSdk.getAppId());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // TokenResponseHandler handles the reply and carries the retry budget.
        HttpsPoster.post(url, "application/json", null, data.toString(), new TokenResponseHandler(this, retry));
    }

    public void refreshServiceToken(TokenListener listener)
    {
        // Registers even when the cached token looks fresh, so the listener gets a newly fetched
        // token.
        addListener(listener);
        if (!requesting)
        {
            requestServiceToken(1);
        }
    }

    void notifyListeners(String serviceToken)
    {
        synchronized ("LOCK_LISTENER")
        {
            Iterator<WeakReference<TokenListener>> iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                WeakReference<TokenListener> exist = iterator.next();
                TokenListener element = exist.get();
                if (element != null)
                {
                    // Called while the lock is held, on whichever thread delivered the response.
                    element.onTokenReceived(serviceToken);
                } else if (element == null)
                {
                    iterator.remove();
                }
            }
            // Clearing both lists means each listener is told at most once per request; callers
            // must register again for another token.
            listeners.clear();
            waiting.clear();
        }
    }
}
