package com.velvilix.biubiu.face;

/**
 * Describes the camera frame a face result belongs to: its unrotated size and whether the image is
 * mirrored (flip mode 1, the front camera).
 */
public final class FrameInfo {
    private final int width;
    private final int height;
    private final int flipMode;

    public FrameInfo(int width, int height, int flipMode) {
        this.width = width;
        this.height = height;
        this.flipMode = flipMode;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getFlipMode() {
        return flipMode;
    }
}
