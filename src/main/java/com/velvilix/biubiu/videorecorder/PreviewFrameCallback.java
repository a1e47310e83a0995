/*
 * Preview callback that forwards each camera frame to the face tracker when one exists, then hands
 * the activity's preview buffer back to the camera for the next frame.
 */
package com.velvilix.biubiu.videorecorder;

import android.hardware.Camera;

final class PreviewFrameCallback implements Camera.PreviewCallback {
    final VideoRecorderActivity activity;

    PreviewFrameCallback(VideoRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPreviewFrame(byte frame[], Camera camera) {
        if (activity.faceTracker != null)
            activity.faceTracker.onPreviewFrame(frame);
        activity.camera.addCallbackBuffer(activity.previewBuffer);
    }
}
