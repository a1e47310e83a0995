package com.velvilix.imageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An ImageView as the target of displayImage, held weakly.
 */
public class ImageViewTarget extends ImageViewAware {
    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }
}
