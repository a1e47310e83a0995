package com.velvilix.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Stand-in for Universal Image Loader's BitmapDisplayer under the obfuscated name that
 * ui.RoundedBitmapDisplayer implements: a(bitmap, target) puts a loaded bitmap into its target. As a
 * BitmapDisplayer it is handed to the loader (ImageDisplayOptionsBuilder.displayer), which calls it
 * with the view the image is displayed in.
 */
public interface f extends BitmapDisplayer {
    void a(Bitmap bitmap, n target);

    @Override
    default void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        a(bitmap, imageAware instanceof n ? (n) imageAware : new w((ImageView) imageAware.getWrappedView()));
    }
}
