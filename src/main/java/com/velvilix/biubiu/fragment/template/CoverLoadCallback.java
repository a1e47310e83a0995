/*
 * Image-load listener created on each bind for the item's cover request; only a completed load
 * with a non-null bitmap changes the item.
 */
package com.velvilix.biubiu.fragment.template;

import android.graphics.Bitmap;
import android.view.View;

import com.velvilix.imageloader.core.ImageLoadListener;

final class CoverLoadCallback implements ImageLoadListener {

    final TemplateAdapter mAdapter;
    final TemplateViewHolder mHolder;

    CoverLoadCallback(TemplateAdapter adapter, TemplateViewHolder holder) {
        this.mAdapter = adapter;
        this.mHolder = holder;
    }

    @Override
    public final void onLoadingStarted() {
    }

    @Override
    public final void onLoadingComplete(Bitmap bitmap) {
        // On success the placeholder is hidden and the done view shown; start, failure and cancel
        // leave the placeholder that the adapter made visible before loading.
        if (bitmap != null) {
            mHolder.mPlaceholderView.setVisibility(View.INVISIBLE);
            mHolder.mDoneView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadingFailed() {
    }

    @Override
    public final void onLoadingCancelled() {
    }
}
