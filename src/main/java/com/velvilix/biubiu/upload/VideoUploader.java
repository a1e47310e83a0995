/*
 * Holds the state of one upload, shared by UploadStarter and the chain of ChunkUploadTasks. That
 * state is the byte buffer, headers, connection, signer, counters and a single-thread executor
 * that runs those tasks in order. start queues the starter, postProgress turns progress into
 * Handler messages, and release and cancel end the session.
 */
package com.velvilix.biubiu.upload;

import android.os.Handler;
import android.os.Message;

import com.velvilix.biubiu.AppConfig;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.account.RequestSigner;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.sdk.Analytics;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoUploader {
	
	static final String TAG = VideoUploader.class.getSimpleName();
	/**
	 * Static, so every instance shares the flag; start() clears it and cancel() sets it.
	 */
	public static boolean cancelled = false;
	
	UploadInfo uploadInfo;
	HashMap headers;
	Handler handler;
	private int lastProgress = 0;
	ExecutorService executor;
	URL url;
	byte[] data;
	HttpURLConnection connection;
	RequestSigner signer;
	int retryCount;
	long startTime;
	int chunkOffset;
	int attemptCount;
	
	public VideoUploader(UploadInfo uploadInfo, HashMap headers, Handler handler) {
		this.uploadInfo = uploadInfo;
		this.headers = headers;
		this.handler = handler;
		executor = Executors.newSingleThreadExecutor();

	}

	public final void start() {
		cancelled = false;
		executor.execute(new UploadStarter(this));
	}

	public final void postProgress(final Handler handler, final int current, final int max,
			final boolean success, UploadResult result) {
		if (handler == null) {
			return;
		}

		// Progress is sent only once it has grown by at least PROGRESS_STEP since the last
		// message, while success is always sent.
		if (current - lastProgress >= AppConfig.PROGRESS_STEP || success) {
			final Message msg = Message.obtain();
			msg.what = success ? 2 : 1;
			msg.arg1 = current;
			msg.arg2 = max;
			msg.obj = result;

			handler.sendMessage(msg);
			lastProgress = current;
		}

		if (current == -1) {
			handler.sendEmptyMessage(-1);
		}
	}

	public final void cancel() {
		cancelled = true;
		release();
		Logger.debug(TAG, "upload cancel");
		Analytics.onEvent(BiuBiuApplication.getContext(), "video_upload", "video_upload_cancel");
	}

	/**
	 * Nulling handler turns later postProgress calls into no-ops. The executor is shut down, and
	 * chunk tasks create a new one if they retry.
	 */
	public final void release() {
		this.data = null;
		this.uploadInfo = null;
		this.headers = null;
		this.handler = null;
		try {
			if (connection != null) {
				connection.disconnect();
			}
			executor.shutdown();
		} catch (final Exception e) {
		}

	}

}
