/*
 * Pinch gesture listener that stores the gesture's scale factor on the preview. When a camera is
 * open, it has the preview apply zoom from the camera's current parameters.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.ScaleGestureDetector;

final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final SquareCameraPreview preview;


    private PinchZoomListener(SquareCameraPreview squarecamerapreview) {
        preview = squarecamerapreview;
    }

    /**
     * The byte argument is ignored; this constructor only delegates.
     */
    PinchZoomListener(SquareCameraPreview squarecamerapreview, byte b) {
    	this(squarecamerapreview);
    }

    @Override
	public final boolean onScale(ScaleGestureDetector scalegesturedetector) {
        // The float factor is truncated toward zero, so 1.8 becomes 1 and 0.9 becomes 0.
        preview.mScaleFactor = (int)scalegesturedetector.getScaleFactor();
        if (preview.mCamera != null)
            preview.handleZoom(preview.mCamera.getParameters());
        // Returning true consumes the event, so the detector measures the next factor from this
        // point.
        return true;
    }
}
