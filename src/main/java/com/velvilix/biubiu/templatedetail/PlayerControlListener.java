/*
 * Implements the empty PlayerControlCallback and holds a DetailPlayerActivity, adding no behaviour
 * of its own.
 */
package com.velvilix.biubiu.templatedetail;

final class PlayerControlListener implements PlayerControlCallback {
    final DetailPlayerActivity activity;

    PlayerControlListener(DetailPlayerActivity activity) {
        this.activity = activity;
    }
}
