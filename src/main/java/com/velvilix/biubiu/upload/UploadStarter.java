/*
 * Runs first on the uploader's executor. It notes the start time, picks the signed or plain upload
 * URL, loads the video and thumbnail bytes into uploader.data, and queues a probe ChunkUploadTask
 * with index -1. Any failure before that point is reported through postProgress with -1 unless the
 * upload was cancelled.
 */
package com.velvilix.biubiu.upload;

import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.Logger;

import java.net.URL;
import java.util.concurrent.Executors;

final class UploadStarter implements java.lang.Runnable {

	final VideoUploader uploader;

	UploadStarter(final VideoUploader videoUploader) {
		super();
		this.uploader = videoUploader;
	}

	@Override
	public final void run() {
		this.uploader.startTime = System.currentTimeMillis();
		try {
			// A non-null signer both selects SIGNED_UPLOAD_URL here and makes each chunk request
			// signed.
			this.uploader.signer = LoginManager.getInstance((Config) null).getPrefs();
			if (this.uploader.signer == null) {
				this.uploader.url = new URL(ApiUrls.UPLOAD_URL);
			} else {
				this.uploader.url = new URL(ApiUrls.SIGNED_UPLOAD_URL);
			}
			try {
				final byte[] array = AppUtils.readFileBytes(this.uploader.uploadInfo.videoPath);
				final byte[] array2 = AppUtils.readFileBytes(this.uploader.uploadInfo.thumbPath);

				final VideoUploader videoUploader = this.uploader;
				// The video comes first and the thumbnail after it, so the thumbnail occupies the
				// final bytes of the last chunks.
				final byte[] array3 = new byte[array.length + array2.length];
				System.arraycopy(array, 0, array3, 0, array.length);
				System.arraycopy(array2, 0, array3, array.length, array2.length);
				videoUploader.data = array3;
			} catch (final Exception ex) {
				if (!VideoUploader.cancelled && this.uploader.uploadInfo != null) {
					this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
				}
				return;
			}
			// A local record with the same video hash supplies the duration and tid headers,
			// replacing the duration set by UploadTask.
			final LocalVideoInfo lv = LocalVideoDao.findByCheckcode((String) this.uploader.headers.get("X-Leo-vhash"));
			if (lv != null) {
				this.uploader.headers.put("X-Leo-duration", lv.duration);
				this.uploader.headers.put("X-Leo-tid", lv.tid);
			}
			// attemptCount is shared with the chunk tasks; past 100 the upload fails instead of
			// starting.
			if (this.uploader.attemptCount > 100 && this.uploader.uploadInfo != null) {
				this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
			} else {
				if (this.uploader.executor.isShutdown()) {
					this.uploader.executor = Executors.newSingleThreadExecutor();
				}
				this.uploader.executor.execute(new ChunkUploadTask(this.uploader, -1));
				final VideoUploader videoUploader2 = this.uploader;
				++videoUploader2.attemptCount;
			}
		} catch (final Exception ex2) {
			Logger.info(VideoUploader.TAG, "Exception");
			if (!VideoUploader.cancelled && this.uploader.uploadInfo != null) {
				this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
			}
		}
	}

}
