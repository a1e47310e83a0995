/*
 * Universal Image Loader displayer that shows each loaded bitmap through a RoundedBitmapDrawable
 * with a corner radius of 4 and no margin. The public constructors choose the gravity passed on to
 * the drawable, 0 or 48, and the given ScaleType decides how the drawable maps the bitmap into the
 * view.
 */
package com.velvilix.biubiu.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class RoundedBitmapDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {

    protected final int cornerRadius = 4;
    protected final int margin = 0;
    protected final int gravity;
    protected final ImageView.ScaleType scaleType;
    protected RoundedBitmapDrawable drawable;

    public RoundedBitmapDisplayer(ImageView.ScaleType scaleType) {
        this(scaleType, 0);
    }

    public RoundedBitmapDisplayer(ImageView.ScaleType scaleType, byte b) {
        this(scaleType, 48);
    }

    private RoundedBitmapDisplayer(ImageView.ScaleType scaleType, int gravity) {
        this.scaleType = scaleType;
        this.gravity = gravity;
    }

    @Override
    public final void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware vi,
            com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
        if(!(vi instanceof com.nostra13.universalimageloader.core.imageaware.ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        } else {
            // A new drawable is built on every call and kept in the field, replacing the one from
            // the previous display.
            this.drawable = new RoundedBitmapDrawable(bitmap, this.cornerRadius, this.margin, this.scaleType, this.gravity);
            vi.setImageDrawable(this.drawable);
        }
    }
}
