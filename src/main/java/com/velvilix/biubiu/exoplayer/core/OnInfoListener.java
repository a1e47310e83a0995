/*
 * Gets the player control with each state change, state codes 1 (idle) to 5 (ended).
 */
package com.velvilix.biubiu.exoplayer.core;

import android.widget.MediaController;

public interface OnInfoListener {

	boolean onInfo(MediaController.MediaPlayerControl playercontrol, boolean playWhenReady, int playbackState);
}
