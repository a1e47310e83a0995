/*
 * Runnable that pauses rendering according to whether the panel is shown; when the panel is shown
 * and segments exist, it stops playback and starts the mixing service on the output path with the
 * template's music.
 */
package com.velvilix.biubiu.videorecorder;

final class FinishRecordingTask implements Runnable {
    final VideoRecorderActivity activity;

    FinishRecordingTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        activity.renderer.pauseRendering(activity.panelShown);
        if (activity.panelShown && activity.hasSegments) {
            activity.mediaManager.stopPlayback();

            MixMuxService.startMixWithBgMusic(activity, VideoRecorderActivity.outputPath, activity.hasTemplateVideo, activity.currentTemplate.musicPath);
        }
        // The recording is stopped only once the camera is gone and the panel is hidden.
        if (activity.camera == null && !activity.panelShown)
            activity.renderer.stopRecording();
    }
}
