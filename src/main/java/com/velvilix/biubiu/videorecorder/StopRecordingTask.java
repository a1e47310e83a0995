package com.velvilix.biubiu.videorecorder;

final class StopRecordingTask implements Runnable {
    final VideoRecorderActivity activity;

    StopRecordingTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        // Like the finish task but without mixing. The recording is also stopped and its pending
        // frames dropped when the camera is gone and the panel is hidden.
        activity.renderer.pauseRendering(activity.panelShown);
        if (activity.camera == null && !activity.panelShown) {
            activity.renderer.stopRecording();
            activity.renderer.flushRecorder();
        }
    }
}
