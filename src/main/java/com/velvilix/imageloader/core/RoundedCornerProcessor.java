package com.velvilix.imageloader.core;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Displays the bitmap with its corners rounded by the given radius in pixels.
 */
public class RoundedCornerProcessor extends RoundedBitmapDisplayer {
    public RoundedCornerProcessor(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
