/*
 * Runnable that turns the renderer's recording flag off and does nothing else itself.
 */
package com.velvilix.biubiu.videorecorder;

final class StopEncoderTask implements Runnable {
    final VideoRecorderActivity activity;

    StopEncoderTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    @Override
    public final void run() {
        activity.renderer.setRecording(false);
    }
}
