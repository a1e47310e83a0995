/*
 * Starts list loads from the XRecyclerView gestures: a() reloads the first page with results held
 * back at least 2500 ms, and b() fetches the page after the last row. Each one queues handler
 * message 1 or 2 to fire after 5 s, and RefreshEventTask removes both when any result arrives.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.util.Log;

import com.jcodecraeer.xrecyclerview.g;
import com.velvilix.biubiu.sdk.Analytics;

final class RefreshLoadListener implements g
{
	final BoutiqueFragment fragment;
    
    RefreshLoadListener(final BoutiqueFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        fragment.loadData(0, 2500, false);
        Log.e(BoutiqueFragment.TAG, "onRefreshing");
        fragment.handler.sendEmptyMessageDelayed(1, 5 * 1000);
        Analytics.onEvent(fragment.appContext, "hot_list", "hot_list_refresh");
    }

    @Override
    public final void b() {
        BoutiqueDataManager manager = BoutiqueDataManager.getInstance(fragment.appContext);
        // 0 when the list is empty or is showing the offline cache, which turns this call into a
        // first-page reload.
        final long lastItemTime = manager.getLastTimestamp();
        fragment.loadData(lastItemTime, 0, false);
        Log.e(BoutiqueFragment.TAG, "onLoadMore");
        fragment.handler.sendEmptyMessageDelayed(2, 5 * 1000);
    }
}
