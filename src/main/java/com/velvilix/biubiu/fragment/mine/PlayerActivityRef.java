/*
 * Wraps the local player activity as a player-control callback; its body defines no methods.
 */
package com.velvilix.biubiu.fragment.mine;

final class PlayerActivityRef implements com.velvilix.biubiu.templatedetail.PlayerControlCallback {
    final LocalVideoPlayerActivity activity;

    PlayerActivityRef(LocalVideoPlayerActivity activity){
        this.activity = activity;
    }
}
