package com.velvilix.biubiu.share;

import android.graphics.Bitmap;

import com.velvilix.biubiu.TaskRunner;
import com.velvilix.imageloader.ImageLoader;
import com.velvilix.imageloader.core.ImageLoadListener;

/**
 * Loads a share's cover on a worker thread, then runs again on the main thread to hand the bitmap,
 * or the failure, to the listener.
 */
final class CoverLoadTask implements Runnable {
	private final String imageUrl;
	private final ImageLoadListener listener;
	private boolean loaded;
	private Bitmap bitmap;

	CoverLoadTask(String imageUrl, ImageLoadListener listener) {
		this.imageUrl = imageUrl;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!loaded) {
			bitmap = ImageLoader.getInstance().loadBitmap(imageUrl);
			loaded = true;
			TaskRunner.postToMain(this);
		} else if (bitmap != null) {
			listener.onLoadingComplete(bitmap);
		} else {
			listener.onLoadingFailed();
		}
	}
}
