/*
 * On a player error it puts the controller in state 3, stops progress and buffering, and shows the
 * play button and controls. It returns false.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.exoplayer.core.OnErrorListener;

final class PlayerErrorListener implements OnErrorListener {
    final VideoPlayerController controller;

    PlayerErrorListener(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onError(Exception e) {
        controller.state = 3;
        controller.showPlayButton();
        controller.stopProgress();
        controller.hideBuffering();
        controller.showControls();
        return false;
    }
}
