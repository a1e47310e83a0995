/*
 * Handles the retry button: it always requests the first page from the network (immediately false
 * skips the cache), hides the empty view, and shows the loading views while the list is empty.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
	final BoutiqueFragment fragment;
	
    RetryClickListener(final BoutiqueFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view)
    {
    	fragment.loadData(0, 0, false);
    	fragment.emptyView.setVisibility(View.INVISIBLE);
    	if (fragment.adapter != null && fragment.adapter.getItemCount() == 0)
    	{
    		fragment.loadingView.setVisibility(View.VISIBLE);
    		fragment.loadingImage.setVisibility(View.VISIBLE);
    	}
    }
}
