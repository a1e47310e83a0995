/*
 * Runnable that hands the activity's stored preview width and height to the renderer, reading them
 * at run time rather than at construction.
 */
package com.velvilix.biubiu.videorecorder;

final class ApplySizeTask implements Runnable {
    final VideoRecorderActivity activity;

    ApplySizeTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        activity.renderer.setCameraPreviewSize(activity.previewWidth, activity.previewHeight);
    }
}
