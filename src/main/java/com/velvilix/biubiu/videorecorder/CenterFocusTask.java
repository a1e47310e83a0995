/*
 * Runnable that asks the camera preview to focus at the center using the current camera
 * parameters, and does nothing when no camera is open.
 */
package com.velvilix.biubiu.videorecorder;

final class CenterFocusTask implements Runnable {
    final VideoRecorderActivity activity;

    CenterFocusTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void run() {
        if (null != activity.camera)
            activity.cameraPreview.handlCenterFocus(activity.camera.getParameters());
    }
}
