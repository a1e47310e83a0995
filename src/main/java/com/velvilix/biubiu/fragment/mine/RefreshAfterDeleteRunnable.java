/*
 * Cleanup run after a video is deleted: it clears the activity's share record and evicts the
 * video's cover image from the image loader's disk cache.
 */
package com.velvilix.biubiu.fragment.mine;

import com.velvilix.imageloader.ImageLoader;

final class RefreshAfterDeleteRunnable implements Runnable {
	final UploadedVideoPlayerActivity activity;

	RefreshAfterDeleteRunnable(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		UploadedVideoPlayerActivity.clearShareRecord(activity);
		ImageLoader.getInstance().getDiskCache().remove(activity.videoEntity.coverUrl);
	}
}
