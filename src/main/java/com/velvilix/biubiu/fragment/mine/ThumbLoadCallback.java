/*
 * Image-loader listener for one grid cell: when a cover bitmap arrives, it hides the cell's
 * loading view and shows its play icon. Start, failure and cancel leave the cell as it is.
 */
package com.velvilix.biubiu.fragment.mine;

import android.graphics.Bitmap;
import android.view.View;

final class ThumbLoadCallback implements com.velvilix.imageloader.core.ImageLoadListener {
    final VideoListAdapter adapter;
    final VideoViewHolder holder;

    ThumbLoadCallback(VideoListAdapter adapter, VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onLoadingStarted() {
    }

    @Override
    public final void onLoadingComplete(Bitmap bitmap) {
        // A null bitmap leaves the loading view showing.
        if (bitmap != null) {
            holder.loadingView.setVisibility(View.INVISIBLE);
            holder.playIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadingFailed() {
    }

    @Override
    public final void onLoadingCancelled() {
    }
}
