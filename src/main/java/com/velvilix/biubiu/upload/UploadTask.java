/*
 * Public entry point for uploading a video with its thumbnail. startUpload gathers paths, hashes,
 * sizes, dimensions, language and account details into an UploadInfo and a header map, then hands
 * them to a new VideoUploader. Results come back through an UploadHandler bound to this task,
 * which calls the listener given to setListener. The constructor hashes the video to find its
 * local record; the handler later uses that record's checkcode to store the returned URLs.
 */
package com.velvilix.biubiu.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velvilix.imageloader.ImageDisplayOptions;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.database.LocalVideoDao;
import com.velvilix.biubiu.localvideo.LocalVideoInfo;
import com.velvilix.biubiu.localvideo.ThumbPickActivity;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.MediaUtils;
import com.velvilix.biubiu.sdk.Analytics;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class UploadTask {
	
	LocalVideoInfo localVideo;
	UploadListener listener;
	VideoUploader uploader;

	ImageDisplayOptions config = new ImageDisplayOptionsBuilder().cacheInMemory().build();
	final String TAG = UploadTask.class.getSimpleName();
	private long duration;
	private String videoPath;
	private String imagePath;
	private final String tag;
	private Context context;
	private UploadInfo uploadInfo;
	/**
	 * A Handler built without a Looper argument binds to the constructing thread's Looper. The
	 * task must therefore be created on a thread that has one, and listener callbacks run there.
	 */
	private Handler handler = new UploadHandler(this);
	
	public UploadTask(Context context, String imagePath, String videoPath, long duration, final String tag) {
		this.videoPath = videoPath;
		this.imagePath = imagePath;
		this.duration = duration;
		this.tag = tag;
		this.context = context;
		final String tid = FileDigest.hashFile(this.videoPath);
		localVideo = LocalVideoDao.findByCheckcode(tid);
	}

	/**
	 * Looks up the local record by the video's hash and reports whether its title is non-empty. No
	 * record also gives false.
	 */
	public static boolean hasTitle(String videoPath) {
		final String tId = FileDigest.hashFile(videoPath);
		final LocalVideoInfo info = LocalVideoDao.findByCheckcode(tId);
		if (info != null && !TextUtils.isEmpty(info.title)) {
			return true;
		} else {
			return false;
		}
	}

	public final void startUpload() {
		
		if (TextUtils.isEmpty(videoPath)) {
			Logger.error(TAG,"error path");
			return;
		}
		// An empty or nonexistent thumbnail path is replaced by the file ThumbPickActivity
		// provides for the video.
		if (TextUtils.isEmpty(imagePath) || !(new File(imagePath).exists())) {
			imagePath = ThumbPickActivity.getThumbFile(videoPath).getPath();
		}

		if (uploadInfo == null) {
			uploadInfo = new UploadInfo();
		}
		uploadInfo.thumbPath = imagePath;
		uploadInfo.videoPath = videoPath;
		uploadInfo.thumbHash = FileDigest.hashFile(uploadInfo.thumbPath);
		uploadInfo.videoHash = FileDigest.hashFile(uploadInfo.videoPath);

		uploadInfo.thumbSize = FileDigest.fileAvailable(uploadInfo.thumbPath);
		uploadInfo.videoSize = FileDigest.fileAvailable(uploadInfo.videoPath);
		// totalSize is the denominator of every progress and failure message. It includes the
		// thumbnail because the thumbnail is uploaded in the same byte stream.
		uploadInfo.totalSize = uploadInfo.thumbSize + uploadInfo.videoSize;

		uploadInfo.duration = duration;
		final String[] sizeInfo = MediaUtils.getVideoSize(videoPath);
		if (sizeInfo[0] != null) {
			uploadInfo.width = sizeInfo[0];
		}
		if (sizeInfo[1] != null) {
			uploadInfo.height = sizeInfo[1];
		}
		uploadInfo.language = Locale.getDefault().getLanguage();
		uploadInfo.tag = tag;

		final AccountManager acocunt = AccountManager.getInstance(context);
		final HashMap headers = new HashMap();
		headers.put("X-Leo-thash", uploadInfo.thumbHash);
		headers.put("X-Leo-tsize", "" + uploadInfo.thumbSize);
		headers.put("X-Leo-vhash", uploadInfo.videoHash);
		headers.put("X-Leo-vsize", "" + uploadInfo.videoSize);
		headers.put("X-Leo-duration", "" + uploadInfo.duration);
		headers.put("X-Leo-height", uploadInfo.height);
		headers.put("X-Leo-width", uploadInfo.width);
		headers.put("X-Leo-platform", "android");
		final String username = acocunt.getLoginSessionName();
		// If encoding the user name fails, the header is left out; the same holds for the gender
		// below.
		try {
			headers.put("X-Leo-username", URLEncoder.encode(username, "UTF-8"));
		} catch (final Exception ex) {
		}

		final String usersex = acocunt.getLoginSessionGender();
		try {
			headers.put("X-Leo-usersex", URLEncoder.encode(usersex, "UTF-8"));
		} catch (final Exception ex2) {
		}
		if (!TextUtils.isEmpty(acocunt.getLoginSessionImg())) {
			headers.put("X-Leo-avatar", acocunt.getLoginSessionImg());
		}
		if (!TextUtils.isEmpty(tag)) {
			headers.put("X-Leo-tag", tag);
		}
		headers.put("Content-Type", "application/octet-stream");
		headers.put("X-Leo-Charset", "UTF-8");
		headers.put("X-Leo-language", uploadInfo.language);

		if (listener != null) {
			listener.onPrepare();
		}
		uploader = new VideoUploader(uploadInfo, headers, handler);
		uploader.start();

		Analytics.onEvent(context, "video_upload", "video_upload");
	}

	public final void setListener(final UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * VideoUploader.cancel() sets the static cancelled flag and releases the uploader. Dropping
	 * the reference lets a later startUpload build a new one.
	 */
	public final void cancel() {
		if (uploader != null) {
			uploader.cancel();
		}
		uploader = null;
	}
}
