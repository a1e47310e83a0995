/*
 * PlayerControlCallback that holds the uploaded video player activity it belongs to.
 */
package com.velvilix.biubiu.fragment.mine;

import com.velvilix.biubiu.templatedetail.PlayerControlCallback;

final class UploadedVideoPlayerListener implements PlayerControlCallback {
	final UploadedVideoPlayerActivity activity;

	UploadedVideoPlayerListener(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}
}
