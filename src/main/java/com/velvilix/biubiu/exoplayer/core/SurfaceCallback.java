/*
 * Links the view's SurfaceHolder to BiubiuPlayer: a created surface is attached to the player, and
 * on destroy the surface is cleared and then the player released, keeping its position for a later
 * start().
 */
package com.velvilix.biubiu.exoplayer.core;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {

	final BiubiuVideoView videoView;

	SurfaceCallback(BiubiuVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		videoView.mBiubiuPlayer.setSurface(holder.getSurface());
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing first detaches the surface before release() drops the wrapper.
		videoView.mBiubiuPlayer.setSurface(null);
		videoView.mBiubiuPlayer.release();
	}
}
