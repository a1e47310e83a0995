/*
 * Sends one POST request of an upload over the connection held by the shared VideoUploader, then
 * decides from the server's JSON reply what runs next. Index -1 is a probe with an empty body; any
 * other index sends that 131072-byte slice of uploader.data. Each follow-up is queued as a new
 * task on the uploader's single-thread executor, so requests run one at a time and share
 * chunkOffset, attemptCount and headers. A follow-up is either the next pending chunk or a retry
 * of the same index. The chain ends by posting success with the returned URLs, or failure through
 * postProgress with -1.
 */
package com.velvilix.biubiu.upload;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.account.RequestSigner;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.Analytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChunkUploadTask implements java.lang.Runnable {

	private int chunkIndex;
	final VideoUploader uploader;

	public ChunkUploadTask(final VideoUploader videoUploader, int chunkIndex) {
		super();
		this.chunkIndex = -1;
		this.uploader = videoUploader;
		this.chunkIndex = chunkIndex;
	}

	@Override
	public final void run() {
		if (this.uploader.connection != null) {
			try {
				this.uploader.connection.disconnect();
			} catch (final Exception ex) {
			}
		}
		Logger.debug(VideoUploader.TAG, "current index" + this.chunkIndex);
		int index = this.chunkIndex;
		try {
			this.uploader.connection = (HttpURLConnection) this.uploader.url.openConnection();
			this.uploader.connection.setDoInput(true);
			this.uploader.connection.setDoOutput(true);
			this.uploader.connection.setConnectTimeout(10000);
			this.uploader.connection.setUseCaches(false);
			this.uploader.connection.setRequestMethod("POST");
			this.uploader.connection.setRequestProperty("connection", "Keep-Alive");

			// 每片 131072 字节，chunkCount 为最后一片的索引
			int chunkCount = this.uploader.data.length / 131072;
			// Example: 300000 bytes gives 2, with chunks 0 and 1 full and chunk 2 holding 37856
			// bytes. Exactly 262144 bytes gives 2, reduced to 1 because no partial chunk follows.
			if (this.uploader.data.length % 131072 == 0) {
				--chunkCount;
			}

			byte[] chunk;
			if (index >= 0) {
				if (index > chunkCount) {
					index = chunkCount;
				}
				final int offset = index * 131072;
				if (index < chunkCount) {
					chunk = new byte[131072];
					System.arraycopy(this.uploader.data, offset, chunk, 0, 131072);
				} else {
					// For non-empty data, the last chunk takes what remains after the full chunks,
					// which is between 1 and 131072 bytes.
					chunk = new byte[this.uploader.data.length - offset];
					System.arraycopy(this.uploader.data, index * 131072, chunk, 0, chunk.length);
				}
				// Fixing the length lets HttpURLConnection stream the body instead of buffering
				// it. It must be set before the output stream is opened.
				this.uploader.connection.setFixedLengthStreamingMode(chunk.length);
			} else {
				chunk = "".getBytes("UTF-8");
			}

			// Headers are applied only while the shared map exists. release() sets it to null, so
			// a task running after release sends none of them.
			if (this.uploader.headers != null) {
				this.uploader.headers.put("X-Leo-chunkindex", String.valueOf(index));
				final HashMap headers = this.uploader.headers;
				final StringBuilder sb = new StringBuilder();
				int chunkLength;
				if (index >= 0) {
					chunkLength = chunk.length;
				} else {
					// The probe reports the full chunk size rather than its empty body's length.
					chunkLength = 131072;
				}
				headers.put("X-Leo-chunksize", sb.append(chunkLength).toString());

				this.uploader.headers.put("X-Leo-chunkhash", FileDigest.hashBytes(chunk));
				this.uploader.headers.put("host", this.uploader.url.getHost());
				this.uploader.headers.put("content-length", "" + chunk.length);
				Map requestHeaders;
				if (this.uploader.signer == null) {
					requestHeaders = this.uploader.headers;
				} else {
					// With a signer, the plain headers are laid over the signed map, so on a
					// duplicate key the plain header's value wins.
					requestHeaders = this.uploader.signer.sign("POST", this.uploader.url.getPath(), new HashMap(),
							this.uploader.headers, RequestSigner.newSha1().digest(chunk));
					requestHeaders.putAll(this.uploader.headers);
				}

				Logger.info("BiuBiuLoginManager", "请求头参数" + requestHeaders.toString());
				for (final Map.Entry entry : (Set<Map.Entry>) requestHeaders.entrySet()) {
					final String key = (String) entry.getKey();
					final String value = (String) entry.getValue();
					this.uploader.connection.setRequestProperty(key, value);
				}
			}

			if (index >= 0) {
				final DataOutputStream dos = new DataOutputStream(this.uploader.connection.getOutputStream());
				int pos = 0;
				// Writes 1024 bytes at a time so progress is posted as the chunk goes out. The
				// last piece is shortened to what is left, e.g. a 37856-byte chunk ends with a
				// 992-byte piece.
				int chunksize = 1024;
				while (pos < chunk.length) {
					if (chunk.length - pos < chunksize) {
						chunksize = chunk.length - pos;
					}
					dos.write(chunk, pos, chunksize);
					pos += chunksize;
					// Progress is the bytes of chunks already confirmed (chunkOffset) plus those
					// written of this one, measured against the video-plus-thumbnail total.
					this.uploader.postProgress(this.uploader.handler, this.uploader.chunkOffset + pos,
							this.uploader.uploadInfo.totalSize, false, null);
				}
				dos.flush();
				dos.close();
				Logger.debug(VideoUploader.TAG, "current chunk length: " + chunk.length + "-----" + pos);
			}

			// For error status codes HttpURLConnection.getInputStream throws, so such replies end
			// in the catch block at the bottom rather than in the check below.
			final int responseCode = this.uploader.connection.getResponseCode();
			Logger.debug(VideoUploader.TAG, "serverResponseCode" + responseCode);
			final InputStream in = this.uploader.connection.getInputStream();
			final BufferedReader bw = new BufferedReader(new InputStreamReader(in));
			String lines = "";
			String tempStr = "";
			while ((tempStr = bw.readLine()) != null) {
				lines += tempStr;
			}
			in.close();
			bw.close();
			if (responseCode != 200 || lines == null) {
				// The same index is retried while retryCount is under 20, attemptCount is under
				// 100 and a network is available; otherwise failure is reported.
				if (this.uploader.retryCount < 20 && this.uploader.attemptCount < 100
						&& NetworkUtils.isNetworkAvailable(BiuBiuApplication.getContext())) {
					// release() shuts the executor down, so a fresh one is made before queuing the
					// retry.
					if (this.uploader.executor.isShutdown()) {
						this.uploader.executor = Executors.newSingleThreadExecutor();
					}
					this.uploader.executor.execute(new ChunkUploadTask(this.uploader, index));
					final VideoUploader videoUploader2 = this.uploader;
					++videoUploader2.attemptCount;
					return;
				} else {
					if (this.uploader.uploadInfo != null) {
						this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
						return;
					}
					return;
				}
			}
			final JSONObject jsonObj = new JSONObject(lines);
			if (!jsonObj.optString("ok").equals("true") || jsonObj.optJSONObject("data").length() <= 0) {
				Logger.debug("uploadfile  errors", jsonObj.optString("reason"));
				if (this.uploader.retryCount < 20 && this.uploader.attemptCount < 100
						&& NetworkUtils.isNetworkAvailable(BiuBiuApplication.getContext())) {
					if (this.uploader.executor.isShutdown()) {
						this.uploader.executor = Executors.newSingleThreadExecutor();
					}
					this.uploader.executor.execute(new ChunkUploadTask(this.uploader, index));
					final VideoUploader videoUploader2 = this.uploader;
					++videoUploader2.attemptCount;
					return;
				} else {
					if (this.uploader.uploadInfo != null) {
						this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
						return;
					}
					return;
				}
			}
			final JSONObject data = jsonObj.optJSONObject("data");
			final String playUrl = data.optString("play_url");
			final String videoUrl = data.optString("video_url");
			final String thumbUrl = data.optString("thumb_url");
			final String vid = data.optString("vid");

			// Non-empty play_url and thumb_url end the upload: success is posted with totalSize as
			// progress, the uploader is released and the elapsed time is logged in buckets.
			if (!DeviceUtils.isNullOrEmpty(playUrl) && !DeviceUtils.isNullOrEmpty(thumbUrl)) {
				final UploadResult result = new UploadResult();
				result.thumbUrl = thumbUrl;
				result.playUrl = playUrl;
				result.videoUrl = videoUrl;
				result.vid = vid;

				this.uploader.postProgress(this.uploader.handler, this.uploader.uploadInfo.totalSize,
						this.uploader.uploadInfo.totalSize, true, result);
				Logger.debug("uploadfile  playUrl", playUrl + " imgurl :" + thumbUrl);
				this.uploader.release();

				Analytics.onEvent(BiuBiuApplication.getContext(), "video_upload", "video_upload_suc");

				// Time since UploadStarter ran; e.g. 7000 ms falls in the 6S_10S bucket.
				final long usetime = System.currentTimeMillis() - this.uploader.startTime;
				if (usetime < 5000L) {
					Analytics.onEvent(BiuBiuApplication.getContext(), "video_upload_usetime", "1S_5S");
				} else if (usetime < 10000L) {
					Analytics.onEvent(BiuBiuApplication.getContext(), "video_upload_usetime", "6S_10S");
				} else if (usetime < 30000L) {
					Analytics.onEvent(BiuBiuApplication.getContext(), "video_upload_usetime", "11S_30S");
				} else {
					Analytics.onEvent(BiuBiuApplication.getContext(), "video_upload_usetime", "31S_above");
				}
			} else {
				// Otherwise the server lists pending chunks, and the first one is sent next.
				final JSONArray array = data.optJSONArray("notcompleted_chunks");
				if (array != null && array.length() > 0) {
					try {
						final int nextChunkIndex = array.getInt(0);
						final JSONArray completedChunkArray = data.optJSONArray("completed_chunks");
						final int completedLength = completedChunkArray != null ? completedChunkArray.length() : 0;
						// chunkOffset is rebuilt from the completed list: each full chunk adds
						// 131072 and the last chunk adds the remainder. With 300000 bytes and
						// chunks [0, 2] done it becomes 131072 + 37856 = 168928. An empty or
						// missing list leaves chunkOffset unchanged.
						if (completedChunkArray != null && completedChunkArray.length() > 0) {
							this.uploader.chunkOffset = 0;
							for (int i = 0; i < completedLength; ++i) {
								if (completedChunkArray.getInt(i) < chunkCount) {
									this.uploader.chunkOffset += 131072;
								} else {
									this.uploader.chunkOffset += this.uploader.data.length - 131072 * chunkCount;
								}
							}
						}
						// Unlike the retry paths, moving to a pending chunk is refused only once
						// attemptCount passes 100. It does not check retryCount or the network.
						if (this.uploader.attemptCount > 100 && this.uploader.uploadInfo != null) {
							this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
							return;
						} else {
							if (this.uploader.executor.isShutdown()) {
								this.uploader.executor = Executors.newSingleThreadExecutor();
							}
							this.uploader.executor.execute(new ChunkUploadTask(this.uploader, nextChunkIndex));
							final VideoUploader videoUploader2 = this.uploader;
							++videoUploader2.attemptCount;
							return;
						}
					} catch (final Exception ex2) {
						if (!VideoUploader.cancelled && this.uploader.uploadInfo != null) {
							this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
						}
					}
				} else if (this.uploader.retryCount < 20 && this.uploader.attemptCount < 100
						&& NetworkUtils.isNetworkAvailable(BiuBiuApplication.getContext())) {
					if (this.uploader.executor.isShutdown()) {
						this.uploader.executor = Executors.newSingleThreadExecutor();
					}
					this.uploader.executor.execute(new ChunkUploadTask(this.uploader, index));
					++this.uploader.attemptCount;
				} else if (this.uploader.uploadInfo != null) {
					this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
				}
			}
		} catch (final Exception ex3) {
			ex3.printStackTrace();
			// cancel() sets the flag and disconnects the connection, which can make the calls
			// above throw. The flag keeps such an exception from being retried or reported.
			if (!VideoUploader.cancelled) {
				if (this.uploader.retryCount < 20 && this.uploader.attemptCount < 100
						&& NetworkUtils.isNetworkAvailable(BiuBiuApplication.getContext())) {
					if (this.uploader.executor.isShutdown()) {
						this.uploader.executor = Executors.newSingleThreadExecutor();
					}
					this.uploader.executor.execute(new ChunkUploadTask(this.uploader, index));
					final VideoUploader videoUploader3 = this.uploader;
					++videoUploader3.attemptCount;
				} else if (this.uploader.uploadInfo != null) {
					this.uploader.postProgress(this.uploader.handler, -1, this.uploader.uploadInfo.totalSize, false, null);
				}
			}
		}
	}

}
