/*
 * ExoPlayerWrapper calls each registered listener for state changes, errors and video size.
 */
package com.velvilix.biubiu.exoplayer.core;

public interface PlaybackListener {

	void onPlayerStateChanged(boolean arg1, int arg2);

	void onError(Exception arg1);

	void onVideoSizeChanged(int arg1, int arg2, int arg3, float arg4);
}
