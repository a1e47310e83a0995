package com.velvilix.imageloader.core;

import android.graphics.Bitmap;

/**
 * Callbacks of one displayImage call, on the main thread.
 */
public interface ImageLoadListener {
    void onLoadingStarted();

    void onLoadingComplete(Bitmap bitmap);

    void onLoadingFailed();

    void onLoadingCancelled();
}
