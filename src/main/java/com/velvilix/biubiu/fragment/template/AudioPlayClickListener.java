/*
 * Click handler for an item's play button: it asks the adapter's item actions to toggle playback
 * of the template bound to this item, then records an analytics event keyed by that template's id.
 */
package com.velvilix.biubiu.fragment.template;

import android.view.View;

import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.sdk.Analytics;

final class AudioPlayClickListener implements View.OnClickListener {

    final TemplateAdapter mAdapter;
    final TemplateInfo mVideo;

    AudioPlayClickListener(TemplateAdapter adapter, TemplateInfo video) {
        this.mAdapter = adapter;
        this.mVideo = video;
    }

    @Override
    public final void onClick(View view) {
        mAdapter.mListener.togglePlayback(mVideo);
        Analytics.track(this.mAdapter.mContext, "audio", "audio_play_" + mVideo.id);
    }
}
