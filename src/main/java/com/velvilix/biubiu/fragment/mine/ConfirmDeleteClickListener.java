/*
 * Positive-button handler for a delete confirmation dialog: it starts the activity's video
 * deletion, then closes the dialog.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
	final UploadedVideoPlayerActivity activity;

	ConfirmDeleteClickListener(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UploadedVideoPlayerActivity.deleteVideo(activity);
		dialog.dismiss();
	}
}
