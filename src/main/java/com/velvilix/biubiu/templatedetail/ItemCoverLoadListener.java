package com.velvilix.biubiu.templatedetail;

import android.graphics.Bitmap;
import android.view.View;

import com.velvilix.imageloader.core.ImageLoadListener;

/**
 * Reacts to the cover load started in VideoListAdapter.onBindViewHolder, and only a completed load
 * with a non-null bitmap changes the row.
 */
final class ItemCoverLoadListener implements ImageLoadListener {
    final VideoListAdapter adapter;
    final DetailViewHolder holder;

    ItemCoverLoadListener(VideoListAdapter videoListAdapter, DetailViewHolder viewHolder) {
        this.adapter = videoListAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onLoadingStarted() {
    }

    @Override
    public final void onLoadingComplete(Bitmap bitmap) {
        // A successful load reverses the bind-time state by hiding the badge and showing the
        // footer. A failed or cancelled load leaves the badge visible and the footer hidden.
        if (bitmap != null) {
            this.holder.badge.setVisibility(View.INVISIBLE);
            this.holder.footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadingFailed() {
    }

    @Override
    public final void onLoadingCancelled() {
    }
}
