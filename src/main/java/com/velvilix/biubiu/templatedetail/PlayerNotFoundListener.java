/*
 * When the player reports no playable source, the controller marks itself restricted and shows the
 * unable-to-play toast, and the listener returns false.
 */
package com.velvilix.biubiu.templatedetail;

import com.velvilix.biubiu.exoplayer.core.OnNotFoundListener;

final class PlayerNotFoundListener implements OnNotFoundListener {
    final VideoPlayerController controller;

    PlayerNotFoundListener(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onNotFound() {
        controller.showUnsupportedNotice();
        return false;
    }
}
