package com.cv.faceapi;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Stand-in for the face SDK's coordinate helpers: turn a rect or point of a width x height camera
 * frame into the upright frame (height x width). RotateDeg90 turns the image 90 degrees clockwise
 * (back camera, orientation 90), RotateDeg270 270 degrees clockwise (front camera, orientation
 * 270). The inputs are left untouched.
 */
public final class CvUtils {

    private CvUtils() {
    }

    public static PointF RotateDeg90(PointF point, int width, int height) {
        return new PointF(height - point.y, point.x);
    }

    public static PointF RotateDeg270(PointF point, int width, int height) {
        return new PointF(point.y, width - point.x);
    }

    public static Rect RotateDeg90(Rect rect, int width, int height) {
        return new Rect(height - rect.bottom, rect.left, height - rect.top, rect.right);
    }

    public static Rect RotateDeg270(Rect rect, int width, int height) {
        return new Rect(rect.top, width - rect.right, rect.bottom, width - rect.left);
    }
}
