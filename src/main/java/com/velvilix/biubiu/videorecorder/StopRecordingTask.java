package com.velvilix.biubiu.videorecorder;

final class StopRecordingTask implements Runnable {
    final VideoRecorderActivity activity;

    StopRecordingTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        // Like the finish task but without mixing. The renderer is also quit when the camera is
        // gone and the panel is hidden.
        activity.renderer.finishRecording(activity.panelShown);
        if (activity.camera == null && !activity.panelShown) {
            activity.renderer.release();
            activity.renderer.quit();
        }
    }
}
