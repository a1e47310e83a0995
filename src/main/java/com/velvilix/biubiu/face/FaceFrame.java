package com.velvilix.biubiu.face;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * One tracked face as CameraSurfaceRenderer.onFacesDetected leaves it: the face rect and the points
 * rotated, mirrored and cropped into the preview, plus the head angles. landmarks holds the 38 key
 * points that the face-action detectors and the sticker anchors read; allPoints holds all 106
 * points, which VertexInflater fits the face mesh to. The sizes stay across reset.
 */
public final class FaceFrame {
    /** Camera frame size as set by setCameraPreviewSize (unrotated, e.g. 1280x720). */
    public int previewWidth;
    public int previewHeight;
    /** Size of the surface the preview is drawn on. */
    public int viewWidth;
    public int viewHeight;

    public float pitch;
    public float roll;
    public float yaw;

    public Rect faceRect = new Rect();

    /** The 38 key points. */
    public final ArrayList<PointF> landmarks = new ArrayList<PointF>();
    /** The name the renderer fills the key points under: the same list as landmarks. */
    public final ArrayList<PointF> keyPoints = landmarks;
    /** All 106 points. */
    public final ArrayList<PointF> allPoints = new ArrayList<PointF>();

    /**
     * A frame without key points holds no face.
     */
    public final boolean isEmpty() {
        return landmarks.isEmpty();
    }

    /**
     * Drops the face; the preview and view sizes are kept.
     */
    public final void reset() {
        landmarks.clear();
        allPoints.clear();
        faceRect = new Rect();
        pitch = 0f;
        roll = 0f;
        yaw = 0f;
    }

    /**
     * A copy that later callbacks into the source can't change: new lists and a new rect. The
     * points themselves are shared, since a callback stores new ones rather than moving these.
     */
    public static FaceFrame copyOf(FaceFrame from) {
        FaceFrame copy = new FaceFrame();
        copy.previewWidth = from.previewWidth;
        copy.previewHeight = from.previewHeight;
        copy.viewWidth = from.viewWidth;
        copy.viewHeight = from.viewHeight;
        copy.pitch = from.pitch;
        copy.roll = from.roll;
        copy.yaw = from.yaw;
        copy.faceRect = new Rect(from.faceRect);
        copy.landmarks.addAll(from.landmarks);
        copy.allPoints.addAll(from.allPoints);
        return copy;
    }
}
