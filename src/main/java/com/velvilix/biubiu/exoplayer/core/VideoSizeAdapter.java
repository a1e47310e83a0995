/*
 * Forwards video size reports from BiubiuPlayer to BiubiuVideoView.onVideoSizeChanged, which turns
 * them into the surface view's aspect ratio.
 */
package com.velvilix.biubiu.exoplayer.core;

final class VideoSizeAdapter implements VideoSizeListener {

	final BiubiuVideoView videoView;

	VideoSizeAdapter(BiubiuVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		videoView.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
	}
}
