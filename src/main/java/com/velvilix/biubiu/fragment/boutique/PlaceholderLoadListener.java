/*
 * Hides the placeholder on an extra row's card once its image arrives; failure and cancel do
 * nothing, so the placeholder stays up.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.graphics.Bitmap;
import android.view.View;

import com.velvilix.imageloader.core.ImageLoadListener;

final class PlaceholderLoadListener implements ImageLoadListener
{
	final BoutiqueAdapter adapter;
	final ItemViewHolder holder;
    
    PlaceholderLoadListener(final BoutiqueAdapter adapter, final ItemViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onLoadingStarted()
    {
    }

    @Override
    public final void onLoadingComplete(final Bitmap bitmap)
    {
        // A null bitmap counts as no image.
        if (bitmap != null)
        {
        	holder.placeholderView.setVisibility(View.INVISIBLE);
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
