/*
 * Builds a Universal Image Loader configuration around one library builder bound to the given
 * Context, with each step setting one component and returning this for chaining. build() wraps the
 * library's result in an ImageLoaderConfig for ImageLoader.init. Steps that are never called are
 * left to the library builder. The downloader step installs VideoFrameDownloader in place of the
 * library's stock downloader.
 */
package com.velvilix.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Each use* step sets one part of the loader to Universal Image Loader's default; the downloader
 * also reads voidefile:// uris (see VideoFrameDownloader).
 */
public final class ImageLoaderConfigBuilder {

    private final Context context;
    private final ImageLoaderConfiguration.Builder builder;

    public ImageLoaderConfigBuilder(Context context) {
        this.context = context;
        this.builder = new ImageLoaderConfiguration.Builder(context);
    }

    public ImageLoaderConfigBuilder useMemoryCache() {
        builder.memoryCache(DefaultConfigurationFactory.createMemoryCache(context, 0));
        return this;
    }

    public ImageLoaderConfigBuilder useDiskCache() {
        builder.diskCache(DefaultConfigurationFactory.createDiskCache(context, DefaultConfigurationFactory.createFileNameGenerator(), 0, 0));
        return this;
    }

    public ImageLoaderConfigBuilder useDefaultThreadPool() {
        builder.threadPoolSize(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE)
                .threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY)
                .tasksProcessingOrder(ImageLoaderConfiguration.Builder.DEFAULT_TASK_PROCESSING_TYPE);
        return this;
    }

    public ImageLoaderConfigBuilder defaultDisplayOptions(ImageDisplayOptions options) {
        // options must not be null: its inner field is read directly, unlike ImageLoader's
        // null-tolerant unwrap.
        builder.defaultDisplayImageOptions(options.options);
        return this;
    }

    public ImageLoaderConfigBuilder useDefaultDownloader() {
        // Uris whose schemes the base downloader handles still go through it; only the video
        // scheme takes the new path.
        builder.imageDownloader(new VideoFrameDownloader(context));
        return this;
    }

    public ImageLoaderConfigBuilder useDefaultDecoder() {
        builder.imageDecoder(DefaultConfigurationFactory.createImageDecoder(false));
        return this;
    }

    public ImageLoaderConfig build() {
        return new ImageLoaderConfig(builder.build());
    }
}
