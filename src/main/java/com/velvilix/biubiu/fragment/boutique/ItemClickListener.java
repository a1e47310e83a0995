/*
 * Opens the content behind a tapped boutique card and records the tap. It acts only on the card
 * image view, and only while its bind-time position is still inside the list. Template rows open
 * DetailPlayerActivity when the network is available, and extra rows hand their link to
 * SquareUrlHandler.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.square.SquareUrlHandler;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.templatedetail.DetailPlayerActivity;
import com.velvilix.biubiu.templatedetail.VideoEntity;
import com.velvilix.biubiu.ui.CustomToast;

final class ItemClickListener implements View.OnClickListener
{
	final BoutiqueAdapter adapter;
	private int position;
    
    public ItemClickListener(final BoutiqueAdapter adapter, final int i)
    {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (view.getId())
        {
            case R.id.bg_view:
                // Guards against the list having shrunk since this listener was bound.
                if (position < adapter.getItemCount())
                {
                    final BoutiqueItem item = adapter.dataManager.getItem(position);
                    if (item.index == 0 && item.template != null)
                    {
                    	// Offline taps show an error toast instead of opening the player.
                    	if (NetworkUtils.isNetworkAvailable(adapter.activity))
                    	{
                    		VideoEntity template =  item.template;
                    		Intent intent = new Intent(adapter.activity, DetailPlayerActivity.class);
                    		Bundle args = new Bundle();
                    		// Passes the whole template and, separately, its id.
                    		args.putSerializable("other_shows_key", template);
                    		args.putString("bean", template.templateId);
                    		intent.putExtras(args);
                    		// CLEAR_TOP closes any activities above an existing
                    		// DetailPlayerActivity in the task, so that instance is reused and no
                    		// second one is stacked.
                    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    		adapter.activity.startActivity(intent);
                    		
                    		final String whichItem = "hot_video_click_" + template.vid;
                    		Analytics.onEvent(adapter.activity, "hot_list", whichItem);
                    	}
                    	else
                    	{
                    		CustomToast.show(adapter.activity, R.drawable.ic_toast_error, R.string.errorcode_35000);
                    	}
                    }
                    else if (item.index == 1 && item.extra != null)
                    {
                        SquareUrlHandler.handleUrl(adapter.activity, null, item.extra.linkUrl);
                    }
                    // Logged for every in-range tap, so an opened template row records two
                    // hot_list events, one by vid and one by position.
                    final String whichItem = "hot_video_click_" + position;
                    Analytics.onEvent(adapter.activity, "hot_list", whichItem);
                    break;
                }
        }
    }
}
