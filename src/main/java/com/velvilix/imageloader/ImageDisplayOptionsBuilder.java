/*
 * Wraps Universal Image Loader's DisplayImageOptions.Builder so callers can build display options
 * without naming the library type. Each method passes one setting to the single wrapped builder
 * and returns this, so calls chain in any order. The flag methods only ever pass true, so a flag
 * once set stays on. build() turns the collected settings into a library DisplayImageOptions
 * inside an ImageDisplayOptions, whose package-private field only this package reads.
 */
package com.velvilix.imageloader;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class ImageDisplayOptionsBuilder {

    /**
     * Kept for the builder's whole life, so a later build() still includes every setting made
     * before an earlier build().
     */
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    public ImageDisplayOptionsBuilder cacheInMemory() {
        builder.cacheInMemory(true);
        return this;
    }

    public ImageDisplayOptionsBuilder cacheOnDisk() {
        builder.cacheOnDisk(true);
        return this;
    }

    public ImageDisplayOptionsBuilder considerExifParams() {
        builder.considerExifParams(true);
        return this;
    }

    public ImageDisplayOptionsBuilder resetViewBeforeLoading() {
        builder.resetViewBeforeLoading(true);
        return this;
    }

    public ImageDisplayOptionsBuilder showImageOnLoading(int resId) {
        builder.showImageOnLoading(resId);
        return this;
    }

    public ImageDisplayOptionsBuilder showImageOnLoading(Drawable drawable) {
        builder.showImageOnLoading(drawable);
        return this;
    }

    public ImageDisplayOptionsBuilder showImageForEmptyUri(int resId) {
        builder.showImageForEmptyUri(resId);
        return this;
    }

    public ImageDisplayOptionsBuilder showImageForEmptyUri(Drawable drawable) {
        builder.showImageForEmptyUri(drawable);
        return this;
    }

    public ImageDisplayOptionsBuilder showImageOnFail(int resId) {
        builder.showImageOnFail(resId);
        return this;
    }

    public ImageDisplayOptionsBuilder showImageOnFail(Drawable drawable) {
        builder.showImageOnFail(drawable);
        return this;
    }

    /**
     * How a loaded bitmap is put into its view (for example rounded corners).
     */
    public ImageDisplayOptionsBuilder displayer(BitmapDisplayer displayer) {
        builder.displayer(displayer);
        return this;
    }

    /**
     * Each call builds a new library options object, so options already handed out do not change
     * when more settings are added later.
     */
    public ImageDisplayOptions build() {
        return new ImageDisplayOptions(builder.build());
    }
}
