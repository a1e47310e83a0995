/*
 * Dialog button handler whose only action is dismissing the dialog it was clicked in; it makes no
 * calls on the owning activity.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class PlayRecordDismissListener implements DialogInterface.OnClickListener {
	
	final PlayRecordMovieActivity activity;
	
	/**
     * 构造函数.
     * 
	 * @param owner 拥有此内部类的父级.
     */
	PlayRecordDismissListener(PlayRecordMovieActivity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
