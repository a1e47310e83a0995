/*
 * Holds the views of one video-list row, each looked up once by id so the row can be bound without
 * repeated lookups.
 */
package com.velvilix.biubiu.templatedetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.R;

public final class DetailViewHolder extends RecyclerView.ViewHolder
{
    final ImageView avatar;
    final View badge;
    final View divider;
    final View footer;
    final ImageView cover;
    final ImageView icon;
    final VideoListAdapter adapter;
    final TextView subtitle;
    final TextView title;

    /**
     * findViewById returns null for any id the inflated row layout lacks, so a row without, for
     * example, the header icon leaves icon null.
     */
    public DetailViewHolder(final VideoListAdapter adapter, final View view)
    {
        super(view);
        this.adapter =  adapter;
        this.cover = (ImageView)view.findViewById(R.id.video_cover);
        this.avatar = (ImageView)view.findViewById(R.id.footer_avatar);
        this.title = (TextView)view.findViewById(R.id.footer_user_name);
        this.subtitle = (TextView)view.findViewById(R.id.footer_title);
        this.divider = view.findViewById(R.id.footer_divider);
        this.icon = (ImageView)view.findViewById(R.id.detail_header_icon);
        this.badge = view.findViewById(R.id.video_badge);
        this.footer = view.findViewById(R.id.video_footer);
    }
}
