/*
 * Dialog button handler that only closes the dialog; the activity it holds is not touched in
 * onClick.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final UploadedVideoPlayerActivity activity;

	DismissDialogClickListener(UploadedVideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
