/*
 * Receives decoded video dimensions and pixel aspect from BiubiuPlayer.
 */
package com.velvilix.biubiu.exoplayer.core;

public interface VideoSizeListener {

	void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
