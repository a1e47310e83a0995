/*
 * Handles a tap on a video cover in the template detail list. With a network connection it opens
 * DetailPlayerActivity for the entry at the stored position; otherwise it shows a no-connection
 * toast. In both cases it logs an analytics event with that entry's vid.
 */
package com.velvilix.biubiu.templatedetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.log.NetworkUtils;

import java.io.Serializable;

final class ItemClickListener implements View.OnClickListener {
    /**
     * Position is fixed when onBindViewHolder builds the listener, so both the extras and the
     * analytics event read the adapter data at that index.
     */
    private int position;
    final VideoListAdapter adapter;
    private VideoEntity item;
    public ItemClickListener(VideoListAdapter videoListAdapter ,int position, VideoEntity item) {
        this.adapter = videoListAdapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_cover:
                if (NetworkUtils.isNetworkConnected(this.adapter.context)) {
                    Intent intent = new Intent(this.adapter.context, DetailPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("other_shows_key", (Serializable) this.adapter.getData().get(this.position));
                    bundle.putString("bean", this.adapter.templateName);
                    intent.putExtras(bundle);
                    this.adapter.context.startActivity(intent);
                } else {
                    CustomToast.show(this.adapter.context, R.drawable.ic_no_connection, R.string.network_error_notice);
                }
                // The event is logged whether or not the activity was started.
                Analytics.onEvent(this.adapter.context, "template_detail", "template_detail_clickplay_" + ((VideoEntity) this.adapter.getData().get(this.position)).vid);
                return;
            default:
                return;
        }
    }
}
