/*
 * Click handler for an item's cover image: it passes the bound template to the adapter's item
 * actions openDetail, the same action as the whole-item click, but records no analytics.
 */
package com.velvilix.biubiu.fragment.template;

import android.view.View;

import com.velvilix.biubiu.download.TemplateInfo;

final class MusicButtonClickListener implements View.OnClickListener {

    final TemplateAdapter mAdapter;
    final TemplateInfo mVideo;

    MusicButtonClickListener(TemplateAdapter adapter, TemplateInfo video) {
        this.mAdapter = adapter;
        this.mVideo = video;
    }

    @Override
    public final void onClick(View view) {
        mAdapter.mListener.openDetail(mVideo);
    }
}
