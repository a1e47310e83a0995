/*
 * Handles a boutique list reply. An ok reply has its data.items array applied through
 * BoutiqueDataManager.postParsedData, and a reply that is not ok becomes a type 3 event. requestId
 * is the cursor sent as id, requestTime the request start time and page the hold-back delay.
 */
package com.velvilix.biubiu.fragment.boutique;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.Logger;

final class ListResponseListener implements Response.Listener
{
	final BoutiqueDataManager manager;
	final long requestId;
	final long requestTime;
	final int page;
    
    ListResponseListener(final BoutiqueDataManager tracker, final long requestId, final long requestTime, final int page)
    {
        this.manager = tracker;
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.page = page;
    }

    @Override
    public final void onResponse(final Object o)
    {
        final JSONObject json = (JSONObject) o;
        // A null or empty reply is ignored and posts no event.
        if (json != null && json.length() > 0)
        {
            if (json.optBoolean("ok"))
            {
                final JSONObject optJSONObject = json.optJSONObject("data");
                JSONArray items = null;
                // A missing or empty data object leaves the array null; on the append path
                // DataApplyTask reports that as no more rows.
                if (optJSONObject != null && optJSONObject.length() > 0)
                {
                    items = optJSONObject.optJSONArray("items");
                }
                // A zero cursor replaces the list; any other cursor appends.
                manager.postParsedData(items, requestId != 0, requestTime, page);
                // Only the first page is cached
                if (requestId == 0)
                {
                    TaskRunner.execute(new CacheWriteTask(manager, items));
                }
                // Cleared so that getLastTimestamp again returns the real last timestamp.
                manager.loading = false;
            }
            else
            {
            	Logger.debug("videos error :", json.optString("reason"));
                EventBus.getDefault().post(new BoutiqueRefreshEvent(3).setCursor(requestTime, page));
            }
        }
    }
}
