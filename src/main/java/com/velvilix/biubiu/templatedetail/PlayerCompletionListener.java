/*
 * On playback completion it marks the controller stopped with a full progress bar unless the
 * controller is in error. It then halts progress polling and shows the controls.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.exoplayer.core.OnCompletionListener;
import com.velvilix.biubiu.log.Logger;

final class PlayerCompletionListener implements OnCompletionListener {
    final VideoPlayerController controller;

    PlayerCompletionListener(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCompletion() {
        // State 3 is the error state, so a completion after an error keeps that state.
        if (controller.state != 3) {
            controller.progressBar.setTowPercent(100.0f, 0.0f);
            controller.state = 0;
        }
        Logger.debug("PlayerControlerAS", "setOnCompletionListener");
        controller.stopProgress();
        controller.showControls();
    }
}
