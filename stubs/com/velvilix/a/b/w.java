package com.velvilix.a.b;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Stand-in for Universal Image Loader's ImageViewAware under its obfuscated name: an ImageView as a
 * displayer's target; hands on to ImageViewAware.
 */
public class w extends ImageViewAware implements n {
    public w(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void a(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
