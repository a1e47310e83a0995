/*
 * Runnable that resets the activity's subtitle layout when one exists and otherwise does nothing.
 */
package com.velvilix.biubiu.videorecorder;

final class ResetSubtitleTask implements Runnable {
    final VideoRecorderActivity activity;

    ResetSubtitleTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        if (activity.subtitleLayout != null)
            activity.subtitleLayout.resetSubtitle();
    }
}
