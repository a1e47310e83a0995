/*
 * Gives the app one entry point to Universal Image Loader, with every method forwarding to the
 * library's own singleton and converting the app's wrapper types on the way. init must get a built
 * ImageLoaderConfig before images are displayed or loaded, because it hands the library
 * configuration straight through. Display options are unwrapped to the library type, and null
 * passes through as null. Listeners are wrapped in ListenerAdapter, which drops the uri, view and
 * fail reason that the library supplies.
 */
package com.velvilix.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvilix.imageloader.core.ImageLoadListener;
import com.velvilix.imageloader.core.ImageViewTarget;

/**
 * The app's image loader: loads, caches and displays images through Universal Image Loader, once
 * init has given it a configuration (BiuBiuApplication.onCreate).
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * The library's process-wide instance, so this wrapper and any direct caller of the library
     * share one configuration and one set of caches.
     */
    private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A null config throws NullPointerException here, before the library is reached.
     */
    public void init(ImageLoaderConfig config) {
        loader.init(config.configuration);
    }

    public void clearMemoryCache() {
        loader.clearMemoryCache();
    }

    public MemoryCache getMemoryCache() {
        return loader.getMemoryCache();
    }

    public DiskCache getDiskCache() {
        return loader.getDiskCache();
    }

    public void displayImage(String uri, ImageView view, ImageDisplayOptions options) {
        loader.displayImage(uri, view, unwrap(options));
    }

    public void displayImage(String uri, ImageView view, ImageDisplayOptions options, ImageLoadListener listener) {
        loader.displayImage(uri, view, unwrap(options), wrap(listener));
    }

    /**
     * ImageViewTarget extends the library's ImageViewAware, so it goes unchanged to the library's
     * ImageAware overload.
     */
    public void displayImage(String uri, ImageViewTarget target, ImageDisplayOptions options, ImageLoadListener listener) {
        loader.displayImage(uri, target, unwrap(options), wrap(listener));
    }

    /**
     * Loads on the calling thread; null when the image can't be loaded.
     */
    public Bitmap loadBitmap(String uri) {
        return loader.loadImageSync(uri);
    }

    public Bitmap loadBitmap(String uri, ImageDisplayOptions options) {
        return loader.loadImageSync(uri, unwrap(options));
    }

    /**
     * Accepts null so callers can leave out options; otherwise it hands over the library options
     * that the wrapper holds.
     */
    private static DisplayImageOptions unwrap(ImageDisplayOptions options) {
        return options == null ? null : options.options;
    }

    /**
     * Null stays null instead of being wrapped, so a ListenerAdapter always holds a listener it
     * can call.
     */
    private static ImageLoadingListener wrap(ImageLoadListener listener) {
        return listener == null ? null : new ListenerAdapter(listener);
    }

    /**
     * Hands the loader's callbacks on to the app's listener, which takes no uri or view.
     */
    private static final class ListenerAdapter implements ImageLoadingListener {
        private final ImageLoadListener listener;

        ListenerAdapter(ImageLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            listener.onLoadingStarted();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // The FailReason is dropped, so the app's listener cannot tell why loading failed.
            listener.onLoadingFailed();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            listener.onLoadingComplete(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            listener.onLoadingCancelled();
        }
    }
}
