package com.velvilix.biubiu.ui;

import android.widget.ImageView;

import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.core.ImageViewTarget;

public final class ImageViewLoader {
    public static void display(ImageView imageView, String imagePath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Local file paths are set directly from loadBitmap and skip the callback, so no
        // placeholder is shown. Other paths load through the callback.
        if (imagePath.startsWith("file://")) {
            imageView.setImageBitmap(imageLoader.loadBitmap(imagePath));
            return;
        }
        ImageLoadCallback callback = new ImageLoadCallback(imageView);
        imageLoader.displayImage(imagePath, new ImageViewTarget(imageView), null, callback);
    }
}
