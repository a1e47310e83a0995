/*
 * Dialog button handler that starts exporting the owning activity's video image path and local
 * path, then dismisses the dialog.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class PlayRecordConfirmListener implements DialogInterface.OnClickListener {
	
	final PlayRecordMovieActivity activity;
	
	/**
     * 构造函数.
     * 
	 * @param owner 拥有此内部类的父级.
     */
	PlayRecordConfirmListener(PlayRecordMovieActivity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The export call comes first, so the dialog closes only after the call returns.
		activity.startExport(activity.mVideoImgPath, activity.mLocalPath);
		dialog.dismiss();
	}

}
