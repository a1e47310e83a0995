package com.cv.faceapi;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Stand-in for the face SDK's 106-point face result (the vendor SDK is native and can't be had
 * here): the face rect and the 106 points in camera-frame pixels, and the head angles. Filled by
 * the stand-in tracker CvFaceMultiTrack106.
 */
public final class CvFace106 {
    public float pitch;
    public float roll;
    public float yaw;

    private final Rect rect;
    private final PointF[] points;

    public CvFace106(Rect rect, PointF[] points) {
        this.rect = rect;
        this.points = points;
    }

    public final Rect getRect() {
        return rect;
    }

    public final PointF[] getPointsArray() {
        return points;
    }
}
