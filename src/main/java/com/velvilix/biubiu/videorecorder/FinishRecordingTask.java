package com.velvilix.biubiu.videorecorder;

final class FinishRecordingTask implements Runnable {
    final VideoRecorderActivity activity;

    FinishRecordingTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        activity.renderer.finishRecording(activity.panelShown);
        // Mixing with background music only happens when the panel is shown and segments exist.
        // Playback stops first.
        if (activity.panelShown && activity.hasSegments) {
            activity.mediaManager.stopPlayback();

            MixMuxService.startMixWithBgMusic(activity, VideoRecorderActivity.outputPath, activity.hasTemplateVideo, activity.currentTemplate.audioPath);
        }
        // The renderer is released only once the camera is gone and the panel is hidden.
        if (activity.camera == null && !activity.panelShown)
            activity.renderer.release();
    }
}
