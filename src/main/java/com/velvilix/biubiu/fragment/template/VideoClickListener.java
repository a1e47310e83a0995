/*
 * Click handler for the whole item: it opens the template's detail through the adapter's item
 * actions, then tracks two analytics events, one keyed by template id and one by the position
 * captured when the item was bound.
 */
package com.velvilix.biubiu.fragment.template;

import android.view.View;

import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.sdk.Analytics;

final class VideoClickListener implements View.OnClickListener {

    final TemplateAdapter mAdapter;
    final TemplateInfo mVideo;
    final int mPosition;

    VideoClickListener(TemplateAdapter adapter, TemplateInfo video, int position) {
        this.mAdapter = adapter;
        this.mVideo = video;
        mPosition = position;
    }

    @Override
    public final void onClick(View v) {
        mAdapter.mListener.openDetail(mVideo);

        Analytics.track(mAdapter.mContext, "template_list", "template_list_video_click_" + mVideo.id);
        Analytics.track(mAdapter.mContext, "template_list", "template_list_video_click_" + mPosition);
    }
}
