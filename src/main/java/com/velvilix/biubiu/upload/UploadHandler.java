/*
 * Delivers VideoUploader messages to the task's listener on the handler's thread. A what of -1 is
 * failure, 1 is progress with bytes sent in arg1 and the total in arg2, and 2 is success carrying
 * an UploadResult. Other codes only reach the superclass.
 */
package com.velvilix.biubiu.upload;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.velvilix.biubiu.database.SettingDatabaseHelper;

final class UploadHandler extends Handler {

	final UploadTask task;

	UploadHandler(final UploadTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final int current = msg.arg1;
		final int max = msg.arg2;
		switch (msg.what) {
		case -1:
			if (this.task.listener != null) {
				this.task.listener.onFailure();
			}
			break;
		case 1:
			float rate = current / (float) max;
			// From 98% on the rate is reported as 1.0; e.g. 990 of 1000 bytes gives 0.99, shown as
			// 1.0.
			if (rate >= 1.0 || rate >= 0.98) {
				rate = 1.0f;
			}
			if (this.task.listener != null) {
				this.task.listener.onProgress(rate);
			}
			break;
		case 2: {
			final UploadResult result = (UploadResult) msg.obj;
			String playUrl = result.playUrl;
			final String thumbUrl = result.thumbUrl;
			String vid = result.vid;
			final String whereClause = "checkcode=?";
			// When a local record exists, the result is saved before the listener is told of
			// success.
			if (this.task.localVideo != null) {
				final String[] whereArgs = { this.task.localVideo.checkCode };
				final ContentValues values = new ContentValues();
				values.put("shareurl", playUrl);
				values.put("shareimgurl", thumbUrl);
				values.put("vid", vid);
				SettingDatabaseHelper.getInstance().updateRecord("localvideo", values, whereClause, whereArgs);
			}
			// Drops the task's reference to the uploader once the upload has succeeded.
			this.task.uploader = null;
			if (this.task.listener != null) {
				this.task.listener.onSuccess(result);
			}
			break;
		}
		}
		super.handleMessage(msg);
	}

}
