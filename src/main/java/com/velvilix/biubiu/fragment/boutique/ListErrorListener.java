/*
 * Turns any failed boutique list request into a type 4 event. It keeps the request start time and
 * the hold-back delay, so the fragment still waits out the delay before it reports the failure.
 */
package com.velvilix.biubiu.fragment.boutique;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.Logger;

final class ListErrorListener implements Response.ErrorListener
{
	final BoutiqueDataManager manager;
	/**
	 * Start time of the request, in ms.
	 */
	final long requestTime;
	/**
	 * Hold-back delay in ms, passed to loadItems as offset.
	 */
	final int page;
    
    ListErrorListener(final BoutiqueDataManager tracker, final long requestTime, final int page)
    {
        this.manager = tracker;
        this.requestTime = requestTime;
        this.page = page;
    }

    @Override
    public final void onErrorResponse(final VolleyError error)
    {
        Logger.info("jsonstring", "error/" + error.getMessage());
        EventBus.getDefault().post(new BoutiqueRefreshEvent(4).setCursor(requestTime, page));
    }
}
