/*
 * Holds the views of one template item, looked up by id once in the constructor so that binding
 * does not search the tree again. mContainerView is the item view itself. The constructor also
 * attaches a MusicLayoutAttachListener, which resets the music layout to idle whenever it
 * detaches.
 */
package com.velvilix.biubiu.fragment.template;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.ui.TemplateMusicLayout;

public final class TemplateViewHolder extends RecyclerView.ViewHolder {

    final TextView mTitleView;
    final View mContainerView;
    final ImageView mCoverView;
    final View mLoadingView;
    final TextView mDurationView;
    final ImageView mPlayIcon;
    final View mPlaceholderView;
    final View mDoneView;
    final TextView mSubtitleView;
    final View mPlayButton;
    final TemplateMusicLayout mMusicLayout;
    final TemplateAdapter mAdapter;

    public TemplateViewHolder(TemplateAdapter adapter, View itemView) {
        super(itemView);
        this.mAdapter = adapter;
        mContainerView = itemView;
        mTitleView = (TextView) itemView.findViewById(R.id.title);
        mCoverView = (ImageView) itemView.findViewById(R.id.cover);
        mLoadingView = itemView.findViewById(R.id.loading);
        mDurationView = (TextView) itemView.findViewById(R.id.duration);
        mMusicLayout = (TemplateMusicLayout) itemView.findViewById(R.id.music_layout);
        mPlayIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        mPlaceholderView = itemView.findViewById(R.id.placeholder);
        mSubtitleView = (TextView) itemView.findViewById(R.id.subtitle);
        mDoneView = itemView.findViewById(R.id.done);
        mPlayButton = itemView.findViewById(R.id.play_holder);
        // Added once per holder rather than per bind, so a recycled holder keeps a single
        // listener.
        mMusicLayout.addOnAttachStateChangeListener(new MusicLayoutAttachListener(this, adapter));
    }
}
