/*
 * Adapter for a grid of video cells that keeps its own copy of the entity list and binds each
 * row's title, date, cover and badge. sourceType picks the binding. "local" loads a thumbnail file
 * derived from the video path and shows the record time. Any other value loads the cover URL and
 * upload time, and "my_work" may also show a published badge. Cover loads report back through
 * ThumbLoadCallback, and taps reach the ItemClickCallback through each VideoViewHolder.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.localvideo.ThumbPickActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class VideoListAdapter extends RecyclerView.Adapter {
    ItemClickCallback itemClickListener;
    /**
     * Defaults to "local" in the private constructor; the public constructor overrides it.
     */
    private String sourceType;
    /**
     * A copy of the caller's list; later changes to that list show only after setItems.
     */
    private final List items;
    private Context context;
    /**
     * Preferences file "share2bb_vid", read as a boolean keyed by video id when deciding the
     * badge.
     */
    private SharedPreferences prefs;

    private VideoListAdapter(Context context, List list) {
        sourceType = "local";
        items = new ArrayList();
        if (list != null) {
            items.addAll(list);
        }
        this.context = context;
    }

    /**
     * Creates a new formatter on each call and formats a millisecond timestamp in the default zone
     * as year.month.day hour:minute.
     */
    private static String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sdf.format(new Date(timestamp));
    }

    public VideoListAdapter(Context context, List list, String sourceType) {
        this(context, list);
        this.sourceType = sourceType;
        prefs = this.context.getSharedPreferences("share2bb_vid", 0);
    }

    private void loadThumbnail(VideoViewHolder viewHolder, com.velvilix.imageloader.ImageDisplayOptions options, String thumbPath) {
        ThumbLoadCallback callback = new ThumbLoadCallback(this, viewHolder);
        com.velvilix.imageloader.ImageLoader.getInstance().displayImage(thumbPath, viewHolder.coverView, options, callback);
    }

    /**
     * Positions out of range are ignored. The range change rebinds rows from this position onward,
     * because their placeholders and click positions depend on their index.
     */
    public final void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        }
    }

    public final void setItemClickListener(ItemClickCallback listener) {
        itemClickListener = listener;
    }

    /**
     * Updates only the first entry with this id and redraws that row; if nothing matches, no
     * change is sent.
     */
    public final void markItemPublished(String videoId) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            com.velvilix.biubiu.templatedetail.VideoEntity vid = (com.velvilix.biubiu.templatedetail.VideoEntity) items.get(i);
            if (vid.vid.equals(videoId)) {
                vid.status = 1;
                index = i;
                break;
            }
        }
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the copy is replaced and the
     * whole grid is redrawn.
     */
    public final void setItems(List list) {
        if (list != null) {
            items.clear();
            for (int i = 0; i < list.size(); i++) {
                items.add(i, list.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The type comes from the entity, but onCreateViewHolder inflates the same layout for
        // every type.
        return ((com.velvilix.biubiu.templatedetail.VideoEntity) items.get(position)).viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        com.velvilix.biubiu.templatedetail.VideoEntity vid = (com.velvilix.biubiu.templatedetail.VideoEntity) items.get(position);
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        viewHolder.itemView.setTag(vid);
        viewHolder.titleView.setText(vid.title);
        // Reused holders get the loading view back and the play icon hidden until
        // ThumbLoadCallback receives a bitmap.
        viewHolder.loadingView.setVisibility(View.VISIBLE);
        viewHolder.playIconView.setVisibility(View.INVISIBLE);
        // The placeholder is chosen by position and used while loading, for an empty URI and on
        // failure.
        Drawable placeholder = com.velvilix.biubiu.ui.PlaceholderColors.createPlaceholder(position);
        com.velvilix.imageloader.ImageDisplayOptions options =
                new com.velvilix.imageloader.ImageDisplayOptionsBuilder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory().cacheOnDisk().displayer(new com.velvilix.biubiu.ui.RoundedBitmapDisplayer(ImageView.ScaleType.CENTER_CROP, (byte) 0)).build();
        if ("local".equals(sourceType)) {
            loadThumbnail(viewHolder, options, "file://" + ThumbPickActivity.getThumbFile(vid.videoPath).toString());
            viewHolder.dateView.setText(formatDate(vid.time));
        } else {
            // An empty cover URL makes no image request: the loader drops this view's earlier
            // request and shows the placeholder, and no bitmap comes to hide the spinner.
            loadThumbnail(viewHolder, options, vid.coverUrl);
            if (TextUtils.isEmpty(vid.coverUrl)) {
                viewHolder.loadingView.setVisibility(View.GONE);
            }
            viewHolder.dateView.setText(formatDate(vid.uploadTime));
            // The badge shows only for "my_work" when the status is 1 or the stored flag for this
            // id is true; for example, status 0 with the flag set still shows it.
            if (!"my_work".equals(sourceType) || (vid.status != 1 && !prefs.getBoolean(vid.vid, false))) {
                viewHolder.publishedBadge.setVisibility(View.GONE);
            } else {
                viewHolder.publishedBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_template_item, null);
        VideoViewHolder holder = new VideoViewHolder(this, view);
        // Each holder takes the listener set at the time it is created.
        holder.setClickListener(itemClickListener);
        return holder;
    }
}
