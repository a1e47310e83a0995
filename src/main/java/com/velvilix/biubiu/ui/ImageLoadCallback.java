/*
 * Image-load listener that keeps an ImageView visible and shows the default avatar when loading
 * starts and when it fails; completion leaves the view untouched.
 */
package com.velvilix.biubiu.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.imageloader.core.ImageLoadListener;

final class ImageLoadCallback implements ImageLoadListener {
    /**
     * Fixed to the default avatar at construction.
     */
    final int placeholderRes;
    final ImageView imageView;

    ImageLoadCallback(ImageView view) {
        imageView = view;
        placeholderRes = R.drawable.avatar_default;
    }

    @Override
    public final void onLoadingStarted() {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(placeholderRes);
    }

    @Override
    public final void onLoadingComplete(Bitmap bitmap) {
    }

    @Override
    public final void onLoadingFailed() {
        imageView.setImageResource(R.drawable.avatar_default);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancellation only restores visibility and leaves whatever image is already set.
     */
    @Override
    public final void onLoadingCancelled() {
        imageView.setVisibility(View.VISIBLE);
    }
}
