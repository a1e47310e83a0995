/*
 * Holds the views of one grid cell, looked up once and reused on each bind, and sends a tap on the
 * whole cell to the adapter's click callback with the cell's position.
 */
package com.velvilix.biubiu.fragment.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.R;

final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickCallback clickListener;
    final VideoListAdapter adapter;
    ImageView coverView;
    ImageView loadingView;
    ImageView playIconView;
    TextView titleView;
    TextView dateView;
    TextView publishedBadge;

    public VideoViewHolder(VideoListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        coverView = (ImageView) itemView.findViewById(R.id.video_template_thumb);
        loadingView = (ImageView) itemView.findViewById(R.id.thumb_loading);
        playIconView = (ImageView) itemView.findViewById(R.id.player_icon);
        titleView = (TextView) itemView.findViewById(R.id.template_title);
        dateView = (TextView) itemView.findViewById(R.id.upload_time);
        publishedBadge = (TextView) itemView.findViewById(R.id.uploaded_status);
    }

    public final void setClickListener(ItemClickCallback listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The holder's own listener only decides whether the call is made; the callback invoked is
        // the adapter's current itemClickListener.
        if (clickListener != null) {
            // getPosition gives the layout position, which can differ from the adapter position
            // while updates are pending.
            adapter.itemClickListener.onItemClick(getPosition());
        }
    }
}
