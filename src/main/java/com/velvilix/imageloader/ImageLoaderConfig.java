/*
 * Holds a built Universal Image Loader configuration; only this package reads it, in
 * ImageLoader.init.
 */
package com.velvilix.imageloader;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The loader's configuration, made by ImageLoaderConfigBuilder.
 */
public final class ImageLoaderConfig {

    final ImageLoaderConfiguration configuration;

    ImageLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
