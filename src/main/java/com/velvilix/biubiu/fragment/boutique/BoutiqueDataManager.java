/*
 * Keeps the app's single in-memory boutique list and loads it page by page from the server,
 * falling back to a cached first page when a load marked immediate finds no network. Network
 * replies arrive through ListResponseListener and ListErrorListener. Parsed arrays are posted to
 * this object's Handler, where DataApplyTask replaces or extends items, updates itemsById and
 * reports the outcome to the fragment as a BoutiqueRefreshEvent. It also listens on the EventBus
 * to reload on a language change and to patch download state in place.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.config.LanguageChangedEvent;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.PlayerStateEvent;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.templatedetail.VideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BoutiqueDataManager
{
    private final String TAG = BoutiqueDataManager.class.getSimpleName();
    private static final String CACHE_FILE_BOUTIQUE_LIST = "boutique_list.json.txt";
	private final Context appContext;
    /**
     * Bound to the looper of the thread that first calls getInstance, so DataApplyTask changes
     * items on that thread.
     */
    private final Handler handler;
    /**
     * Rows in display order; the adapter reads it by position.
     */
    final List items;
    /**
     * Maps a templateId to the same VideoEntity object held inside items, so edits made through
     * the map show up in the list.
     */
    final HashMap itemsById;
    /**
     * Set after a cached list is shown and cleared by an ok network reply; while set,
     * getLastTimestamp returns 0, so a load-more refetches the first page.
     */
    boolean loading;
    private static BoutiqueDataManager instance;
    
    private BoutiqueDataManager(final Context context)
    {
        appContext = context;
        handler = new Handler();
        items = new ArrayList();
        itemsById = new HashMap();

        EventBus.getDefault().register(this);
    }
    
    public static synchronized BoutiqueDataManager getInstance(final Context context)
    {
        if (instance == null)
        {
            // Keeps the application context, so the singleton holds no activity.
            instance = new BoutiqueDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Argument order feeds DataApplyTask as follows: append becomes its fromCache flag, timestamp
     * its requestId and offset its requestTime.
     */
    final void postParsedData(final JSONArray data, final boolean append, final long timestamp, final int offset)
    {
        handler.post(new DataApplyTask(this, append, data, timestamp, offset));
    }

    public final long getLastTimestamp()
    {
        final int size = items.size();
        if (size > 0 && !loading)
        {
            // The last row's timestamp is the cursor for the next page.
            return ((BoutiqueItem) items.get(size - 1)).timestamp;
        }
        return 0;
    }

    public final BoutiqueItem getItem(final int n)
    {
        return (BoutiqueItem) items.get(n);
    }

    public final void loadItems(final long timestamp, final int offset, final boolean immediately)
    {
        // Start time of the request, carried into every resulting event so the fragment can hold
        // the result back until offset ms after this moment.
        final long currentTimeMillis = System.currentTimeMillis();
        // Only a call with immediately true can fall back to the cache; every other call sends a
        // request even when offline.
        if (NetworkUtils.isNetworkConnected(appContext) || !immediately)
        {
            final RequestManager instance = RequestManager.getInstance(appContext);
            ListResponseListener listener = new ListResponseListener(this, timestamp, currentTimeMillis, offset);
            ListErrorListener listener2 = new ListErrorListener(this, currentTimeMillis, offset);
            // id carries the cursor: 0 for the first page, otherwise the last item's timestamp.
            String token = "?language=" + AppUtils.getLocaleTag(appContext) + "&platform=android&app_ver=" + AppUtils.getVersionCode(appContext) + "&tpl_ver=5" + "&id=" + timestamp;
			String url = ApiUrls.BOUTIQUE_LIST_URL + token;
            instance.getJson(listener, listener2, url);
        }
        else
        {
            // Offline on first load: show the cached list, then report the network failure
            final String readCacheFile = StorageUtil.readCacheFile(CACHE_FILE_BOUTIQUE_LIST);
            if (!TextUtils.isEmpty(readCacheFile))
            {
                try
                {
                    final JSONArray data = new JSONArray(readCacheFile);
                    if (data.length() > 0)
                    {
                        // A nonzero timestamp makes the cached page append to the list instead of
                        // replacing it.
                        postParsedData(data, timestamp != 0, currentTimeMillis, offset);
                        loading = true;
                    }
                }
                catch (JSONException cacheError)
                {
                    Logger.error(TAG, "read cache : " + cacheError.getMessage());
                }
            }
            // Posted in every offline case, even when the cache filled the list; the fragment then
            // hides its loading views and shows either the empty view or a toast.
            EventBus.getDefault().post(new BoutiqueRefreshEvent(4).setCursor(currentTimeMillis, offset));
        }
    }

    public final int getItemCount()
    {
        return items.size();
    }

    public void onEventMainThread(final LanguageChangedEvent event)
    {
        // Any language change refetches the first page from the network and replaces the list.
        loadItems(0, 0, false);
    }

    public void onEventMainThread(final PlayerStateEvent event)
    {
        final String id = event.templateId;
        final VideoEntity videoEntity = (VideoEntity)itemsById.get(id);
        if (videoEntity != null)
        {
            videoEntity.downloadCount = event.downloadCount;
            videoEntity.downloadStatus = event.downloadStatus;
            // Type 1 with no range or cursor: count 0 makes the fragment call
            // notifyDataSetChanged, and a zero timestamp and offset give a delay of max(0 - now,
            // 0) = 0.
            EventBus.getDefault().post(new BoutiqueRefreshEvent(1));
        }
    }
}
