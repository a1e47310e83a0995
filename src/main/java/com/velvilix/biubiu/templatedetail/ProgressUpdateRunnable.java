/*
 * Polls the video position every 500 ms while controller.progressRunning is set and draws the
 * played fraction on the progress bar. startProgress posts it once, and it reposts itself from
 * finally. stopProgress or an exception clears the flag and removes pending posts.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.ui.LeoMediaProgressBar;

final class ProgressUpdateRunnable implements Runnable {
    final VideoPlayerController controller;

    ProgressUpdateRunnable(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.progressRunning) {
            try {
                int duration = controller.videoView.getDuration();
                // A zero or negative duration skips drawing but keeps the loop alive. At 15000 ms
                // played of 60000 the bar gets 0.25.
                if (duration > 0) {
                    int playbackTime = controller.videoView.getCurrentPosition();
                    controller.videoView.getBufferPercentage();
                    LeoMediaProgressBar progressBar = controller.progressBar;
                    progressBar.setTowPercent((float) playbackTime / duration, 0.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared so that the next startProgress (play, restart) starts the loop again.
                controller.progressRunning = false;
                controller.handler.removeCallbacks(controller.progressRunnable);
            } finally {
                // Reposts every 500 ms while the flag is set; an exception has cleared it.
                if (controller.progressRunning) {
                    controller.handler.postDelayed(this, 500);
                }
            }
        }
    }
}
