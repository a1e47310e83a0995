/*
 * Runs when a template row's poster loads: it hides the placeholder and shows the overlay that
 * BoutiqueAdapter hid at bind time, so the overlay appears only over a loaded poster.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.graphics.Bitmap;
import android.view.View;

import com.velvilix.imageloader.core.ImageLoadListener;

final class PosterLoadListener implements ImageLoadListener
{
	final BoutiqueAdapter adapter;
	final ItemViewHolder holder;
    
    PosterLoadListener(final BoutiqueAdapter adapter, final ItemViewHolder itemViewHolder)
    {
        this.adapter = adapter;
        this.holder = itemViewHolder;
    }

    @Override
    public final void onLoadingStarted()
    {
    }

    @Override
    public final void onLoadingComplete(final Bitmap bitmap)
    {
        // Without a bitmap the placeholder stays up and the overlay stays hidden.
        if (bitmap != null)
        {
        	holder.placeholderView.setVisibility(View.INVISIBLE);
        	holder.overlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadingFailed()
    {
    }

    @Override
    public final void onLoadingCancelled()
    {
    }
}
