/*
 * Recycler adapter for template items. onCreateViewHolder inflates the item layout into a
 * TemplateViewHolder, and onBindViewHolder fills that holder from the TemplateInfo at the data
 * position. Each bind attaches new click listeners and a new cover-load callback. Clicks reach
 * mListener, the TemplateItemActions supplied by the fragment. The item view is tagged with its
 * TemplateInfo so TemplateFragment.findMusicLayout can locate an item by template.
 */
package com.velvilix.biubiu.fragment.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.media.PlayerState;
import com.velvilix.biubiu.ui.PlaceholderColors;
import com.velvilix.biubiu.wraprecyclerview.WrapRecyclerAdapter;
import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;

class TemplateAdapter extends WrapRecyclerAdapter {

    private static final String TAG = TemplateAdapter.class.getSimpleName();

    /**
     * Package-visible so that the click listeners created during binding can reach the item
     * actions through the adapter.
     */
    TemplateItemActions mListener;

    public TemplateAdapter(Context c, TemplateItemActions mListener) {
        super(c);
        this.mListener = mListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemplateInfo video = (TemplateInfo) getData().get(position);
        if (holder instanceof TemplateViewHolder) {
            TemplateViewHolder h = (TemplateViewHolder) holder;
            h.mContainerView.setTag(video);
            h.itemView.setTag(video);
            h.itemView.setOnClickListener(new VideoClickListener(this, video, position));
            h.mCoverView.setTag(video);
            h.mCoverView.setOnClickListener(new MusicButtonClickListener(this, video));

            // Holders are reused, so the music layout is reset to idle on every bind; otherwise it
            // could still show the playback state of the previously bound item.
            h.mMusicLayout.onStatus(PlayerState.IDLE);
            h.mMusicLayout.setTag(video);
            h.mPlayButton.setOnClickListener(new AudioPlayClickListener(this, video));
            // With showPlayIcon set, the play icon is shown and the count view hidden. Otherwise
            // the play icon is removed, and the count is formatted into thousands and shown,
            // unless it is the string "0".
            if (video.showPlayIcon) {
                h.mPlayIcon.setVisibility(View.VISIBLE);
                h.mLoadingView.setVisibility(View.INVISIBLE);
            } else {
                if (!"0".equals(video.count)) {
                    String strDurationNum = video.count + "";
                    String strDurationShow = AppUtils.formatThousands(strDurationNum);
                    h.mDurationView.setText(strDurationShow);
                    h.mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    h.mLoadingView.setVisibility(View.INVISIBLE);
                }
                h.mPlayIcon.setVisibility(View.GONE);
            }
            // The placeholder is shown and the done view hidden before loading; CoverLoadCallback
            // swaps them once a bitmap arrives.
            h.mPlaceholderView.setVisibility(View.VISIBLE);
            h.mDoneView.setVisibility(View.INVISIBLE);
            // The placeholder colour is chosen by position and used while loading, for an empty
            // URL and on failure, with memory and disk caching on.
            Drawable colorPlaceholder = PlaceholderColors.createPlaceholder(position);
            ImageDisplayOptions imageOption = new ImageDisplayOptionsBuilder()
                    .showImageOnLoading(colorPlaceholder)
                    .showImageForEmptyUri(colorPlaceholder)
                    .showImageOnFail(colorPlaceholder)
                    .cacheInMemory()
                    .cacheOnDisk()
                    .build();
            ImageLoader.getInstance().displayImage(video.coverUrl, h.mCoverView, imageOption,
                    new CoverLoadCallback(this, h));
            h.mTitleView.setText(video.name);
            h.mSubtitleView.setText(video.description);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_view_template_item, null);
        return new TemplateViewHolder(this, v);
    }
}
