/*
 * Deferred error handling posted by the error listener; when run, it passes that listener's
 * fragment and refresh flag to handleError.
 */
package com.velvilix.biubiu.fragment.mine;

final class UploadedVideosDelayedErrorRunnable implements Runnable {
	final UploadedVideosErrorListener listener;

	UploadedVideosDelayedErrorRunnable(UploadedVideosErrorListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		UploadedVideosFragment.handleError(listener.fragment, listener.isRefresh);
	}
}
