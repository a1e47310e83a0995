/*
 * Runnable that asks the activity to reset its face tracker when run.
 */
package com.velvilix.biubiu.videorecorder;

final class RefreshTask implements Runnable {
    final VideoRecorderActivity activity;

    RefreshTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        activity.resetFaceTracker();
    }
}
