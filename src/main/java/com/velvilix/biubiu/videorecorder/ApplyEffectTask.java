/*
 * Runnable that pushes the activity's current paused flag into its renderer, reading the flag at
 * run time.
 */
package com.velvilix.biubiu.videorecorder;

final class ApplyEffectTask implements Runnable {
    final VideoRecorderActivity activity;

    ApplyEffectTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        activity.renderer.setPaused(activity.paused);
    }
}
