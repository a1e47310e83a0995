/*
 * Translates player info callbacks into controller state. Once hasStarted is set, it only resets
 * the player. Otherwise it picks playing, buffering or paused from the player and its
 * playbackState.
 */
package com.velvilix.biubiu.templatedetail;

import android.view.View;
import android.widget.MediaController;

import com.velvilix.biubiu.exoplayer.core.OnInfoListener;

final class PlayerInfoListener implements OnInfoListener {
    final VideoPlayerController controller;

    PlayerInfoListener(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onInfo(MediaController.MediaPlayerControl player, boolean playWhenReady, int playbackState) {
        boolean should = false;

        if (controller.hasStarted) {
            controller.resetPlayer();
        } else {
            if (player.isPlaying()) {
                controller.startProgress();
                controller.state = 2;
                controller.hideBuffering();
                controller.hideControls();
                controller.hidePlayButton();
                controller.videoView.setVisibility(View.VISIBLE);
                controller.playbackCompleted = true;
            } else {
                controller.stopProgress();
                // Waiting to play while playbackState is 2 or 3 counts as buffering (-1).
                // Otherwise the controller becomes paused (1), unless it is stopped (0) or in
                // error (3), which are kept.
                if (playWhenReady && (playbackState == 3 || playbackState == 2)) {
                    controller.state = -1;
                    controller.hideControls();
                    controller.showBuffering();
                } else {
                    if (controller.state != 3 && controller.state != 0) {
                        controller.state = 1;
                    }
                    controller.hideBuffering();
                    controller.showControls();
                }
            }
            // True is returned only on the branch where hasStarted is false.
            should = true;
        }
        return should;
    }
}
