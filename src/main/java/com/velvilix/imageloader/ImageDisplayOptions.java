package com.velvilix.imageloader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How one image is displayed, made by ImageDisplayOptionsBuilder.
 */
public final class ImageDisplayOptions {

    final DisplayImageOptions options;

    ImageDisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }
}
