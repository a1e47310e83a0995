/*
 * Applies one BoutiqueRefreshEvent to the fragment after its hold-back delay. Every case except
 * the default first removes pending handler messages 1 and 2 and ends the list's refresh and
 * load-more states. Types 1 and 2 then redraw the changed rows and enable pull-to-refresh once
 * rows exist. Types 3 and 4 may show the empty view, and type 5 marks the list as having no more
 * rows.
 */
package com.velvilix.biubiu.fragment.boutique;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.ui.CustomToast;

final class RefreshEventTask implements Runnable
{
	final BoutiqueFragment fragment;
	BoutiqueRefreshEvent event;
    
    RefreshEventTask(final BoutiqueFragment fragment, final BoutiqueRefreshEvent ev)
    {
        this.fragment = fragment;
        this.event = ev;
    }

    @Override
    public final void run()
    {
        switch (event.type)
        {
            case 1:
	        	Logger.info(fragment.TAG, "onBoutiqueDataRefresh " + event.startIndex + ", " + event.count);
                fragment.handler.removeMessages(2);
                fragment.handler.removeMessages(1);
                fragment.recyclerView.refreshComplete();
                fragment.recyclerView.loadMoreComplete();
                if (fragment.adapter != null)
                {
                    // count 0 comes from a PlayerStateEvent update or a replace with no rows; a
                    // full redraw covers both.
                    if (event.count == 0)
                    {
                        fragment.notifyDataChanged();
                    }
                    else
                    {
                        fragment.refreshItems(event.startIndex, event.count);
                    }
                    // The first result that leaves rows turns pull-to-refresh on; setNoMore(false)
                    // re-arms load-more after an earlier type 5.
                    if (fragment.adapter.getItemCount() > 0)
                    {
                        fragment.recyclerView.setPullRefreshEnabled(true);
                        fragment.recyclerView.setNoMore(false);
                    }
                    // false keeps the empty view hidden even on an empty list; only types 3 and 4
                    // can show it.
                    fragment.updateEmptyState(false);
                }
                return;
            case 2:
	        	Logger.info(fragment.TAG, "onBoutiqueDataLoadMore " + event.startIndex + ", " + event.count);
                fragment.handler.removeMessages(2);
                fragment.handler.removeMessages(1);
                fragment.recyclerView.refreshComplete();
                fragment.recyclerView.loadMoreComplete();
                if (fragment.adapter != null)
                {
                	fragment.refreshItems(event.startIndex, event.count);
                    if (fragment.adapter.getItemCount() > 0)
                    {
                    	fragment.recyclerView.setPullRefreshEnabled(true);
                    	fragment.recyclerView.setNoMore(false);
                    }
                    fragment.updateEmptyState(false);
                }
                return;
            case 3:
                fragment.handler.removeMessages(2);
                fragment.handler.removeMessages(1);
                fragment.recyclerView.refreshComplete();
                fragment.recyclerView.loadMoreComplete();
                // Reply not ok: the empty view appears only when there are no rows.
                fragment.updateEmptyState(true);
                return;
            case 4:
                fragment.handler.removeMessages(2);
                fragment.handler.removeMessages(1);
                fragment.recyclerView.refreshComplete();
                fragment.recyclerView.loadMoreComplete();
                fragment.updateEmptyState(true);
                // Network failure: warn only when there is already content on screen
                if (fragment.adapter.getItemCount() != 0)
                {
                    CustomToast.show(fragment.appContext, R.drawable.ic_toast_error, R.string.errorcode_35000);
                }
                return;
            case 5:
                fragment.handler.removeMessages(2);
                fragment.handler.removeMessages(1);
                fragment.recyclerView.refreshComplete();
                fragment.recyclerView.loadMoreComplete();
                if (fragment.adapter != null)
                {
                	// Load-more stops after an empty follow-up page; a later type 1 or 2 clears
                	// this.
                	fragment.recyclerView.setNoMore(true);
                	fragment.updateEmptyState(false);
                }
            	break;
            default:
                break;
        }
    }
}
