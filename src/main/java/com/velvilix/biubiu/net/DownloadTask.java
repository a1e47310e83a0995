/*
 * Manages one resumable HTTP download. start() zeroes the counters, creates a GET request and a
 * DownloadThread, and posts a ProgressTicker on the handler. The worker restores progress from the
 * ".leodl.cfg" sidecar and writes data to "<path>.leodl" in 64 KiB chunks, saving state after each
 * chunk. The ticker watches progress and calls markCompleted or retryOrFail. The package-private
 * fields are read and written directly by DownloadThread and ProgressTicker.
 */
package com.velvilix.biubiu.net;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.CRC32;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class DownloadTask {
	static final String TAG = DownloadTask.class.getSimpleName();
	DownloadState state = DownloadState.NONE;
	String url = "";
	String filePath = "";
	String referer = "";
	/**
	 * Bytes committed to the .leodl file and the offset a resumed request starts from; it grows by
	 * whole 64 KiB chunks, except for the final partial chunk.
	 */
	long downloaded = 0L;
	long fileSize = 0L;
	/**
	 * Counts ticker runs, one per 500 ms, and is restored from and saved to the cfg file.
	 */
	long elapsed = 0L;
	/**
	 * CRC32 of the last 64 KiB chunk written, checked against the file when resuming.
	 */
	long crc = 0L;
	String userAgent = "";
	DownloadThread thread = null;
	HttpClient client = null;
	HttpGet request = null;
	DownloadListener listener = null;
	/**
	 * Counts restarts made by retryOrFail; DownloadThread sets it to 20 so that the next
	 * retryOrFail fails at once.
	 */
	int retryCount = 0;
	/**
	 * Bytes received in the current attempt, including bytes still in the buffer; it starts at
	 * downloaded and is what the ticker samples.
	 */
	long currentBytes = 0L;
	/**
	 * Bound to the Looper of the thread that builds the task, so the ticker and the calls the
	 * ticker makes run on that thread.
	 */
	Handler handler = new Handler();
	private Runnable ticker = new ProgressTicker(this);
	/**
	 * Recent currentBytes snapshots kept by ProgressTicker, at most 30 of them.
	 */
	ArrayList speedSamples;

	private DownloadTask(String url, String filePath) {
		this.client = new DefaultHttpClient();
		this.speedSamples = new ArrayList();
		this.url = url;
		this.filePath = filePath;
	}

	/**
	 * The sidecar files are this joined path plus ".leodl" and ".leodl.cfg".
	 */
	public static DownloadTask create(String url, String dir,
			String fileName) {
		return new DownloadTask(url, new File(dir,
				fileName).getAbsolutePath());
	}

	/**
	 * Runs on the worker before the request is sent. Any failure, including a malformed cfg,
	 * resets the counters and deletes both sidecars, so the download restarts from byte 0.
	 */
	void loadResumeState() {
		File cfgFile = new File(this.filePath + ".leodl.cfg");
		File dataFile = new File(this.filePath + ".leodl");
		RandomAccessFile cfgAccess = null;
		RandomAccessFile dataAccess = null;
		try {
			// If either sidecar is missing, the counters stay at the zeros reset() left, which
			// means a fresh download.
			if (!cfgFile.exists() || !dataFile.exists())
				return;
			cfgAccess = new RandomAccessFile(cfgFile, "r");
			long cfgLength = cfgAccess.length();
			// Caps the cfg at 32768 bytes before the read buffer is allocated.
			if (cfgLength > 32768L)
				throw new IOException("cfg file size error");
			byte[] cfgBytes = new byte[(int) cfgLength];
			cfgAccess.read(cfgBytes);
			String cfgText = EncodingUtils.getString(cfgBytes, "UTF-8");
			JSONObject taskInfo = new JSONObject(cfgText)
					.getJSONObject("taskinfo");
			String savedUrl = taskInfo.getString("url");
			// A cfg saved for a different URL is discarded instead of resumed.
			if (!this.url.equals(savedUrl))
				throw new IOException("url error");
			this.downloaded = taskInfo.getLong("downloaded");
			this.fileSize = taskInfo.getLong("filesize");
			this.elapsed = taskInfo.getLong("elapsed");
			this.crc = taskInfo.getLong("crc");
			int crcSize = taskInfo.getInt("crcsize");
			dataAccess = new RandomAccessFile(dataFile, "r");
			if (dataAccess.length() < this.downloaded) {
				Log.e(TAG, "file size: " + dataAccess.length());
				Log.e(TAG, "downloaded: " + this.downloaded);
				throw new IOException("file size < downloaded");
			}
			// verify the last saved chunk against the stored checksum
			dataAccess.seek(this.downloaded - crcSize);
			// Example: downloaded 131072 with crcsize 65536 reads bytes 65536 to 131071, the chunk
			// whose CRC32 was saved with it.
			byte[] lastChunk = new byte[crcSize];
			dataAccess.read(lastChunk);
			CRC32 checksum = new CRC32();
			checksum.update(lastChunk);
			if (this.crc != checksum.getValue())
				throw new IOException("crc error");
		} catch (Exception e) {
			// saved state is unusable: start over from scratch
			reset();
			deleteFiles();
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (cfgAccess != null) {
				try {
					cfgAccess.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dataAccess != null) {
				try {
					dataAccess.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing when no attempt is running. It removes pending ticker runs and aborts the
	 * request so a blocked read returns. It then interrupts and joins the worker, blocking the
	 * caller until the worker ends. Finally it clears request so start() can build a new one.
	 */
	final void abort() {
		if (this.request != null) {
			this.handler.removeCallbacks(this.ticker);
			try {
				this.request.abort();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.thread.interrupt();
			try {
				this.thread.join();
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();
			}
			this.request = null;
		}
	}

	/**
	 * A failed delete, such as for a file that does not exist, is only logged.
	 */
	final void deleteFiles() {
		File cfgFile = new File(this.filePath + ".leodl.cfg");
		File dataFile = new File(this.filePath + ".leodl");
		if (!cfgFile.delete())
			Log.e(TAG, "delete cfg failed");
		if (!dataFile.delete())
			Log.e(TAG, "delete leodl failed");
	}

	/**
	 * Leaves state, retryCount and the files on disk untouched.
	 */
	final void reset() {
		this.currentBytes = 0L;
		this.downloaded = 0L;
		this.fileSize = 0L;
		this.elapsed = 0L;
		this.crc = 0L;
		this.speedSamples.clear();
	}

	/**
	 * Overwrites the cfg on each call. crcsize is fixed at 65536, the chunk size DownloadThread
	 * hashes, so loadResumeState checks exactly the last chunk. Errors are only printed.
	 */
	void saveResumeState() {
		FileOutputStream outputStream = null;
		File cfgFile = new File(this.filePath + ".leodl.cfg");
		try {
			JSONObject root = new JSONObject();
			JSONObject taskInfo = new JSONObject();
			taskInfo.put("url", this.url);
			taskInfo.put("downloaded", this.downloaded);
			taskInfo.put("filesize", this.fileSize);
			taskInfo.put("elapsed", this.elapsed);
			taskInfo.put("crc", this.crc);
			taskInfo.put("crcsize", 65536);
			root.put("taskinfo", taskInfo);
			outputStream = new FileOutputStream(cfgFile);
			outputStream.write(root.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
		}
	}

	/**
	 * From retryCount 0, up to 20 restarts happen before the task ends in ERROR. abort() removes
	 * the ticker, so a failed task stops ticking. retryCount returns to 0 on failure, so a later
	 * start() gets all 20 again.
	 */
	void retryOrFail() {
		if (this.retryCount < 20) {
			retryCount++;
			abort();
			start();
		} else {
			if (this.listener != null) {
				this.state = DownloadState.ERROR;
				this.listener.onUpdate(this);
			}
			abort();
			this.state = DownloadState.ERROR;
			this.retryCount = 0;
		}
	}

	/**
	 * Called by the ticker when the worker has ended with downloaded equal to fileSize; abort()
	 * stops the ticker and clears request.
	 */
	void markCompleted() {
		abort();
		this.state = DownloadState.COMPLETED;
		this.retryCount = 0;
	}

	public final DownloadState getState() {
		return this.state;
	}

	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public final long getDownloaded() {
		return this.downloaded;
	}

	public final long getFileSize() {
		return this.fileSize;
	}

	/**
	 * Ignored while an attempt is running. reset() runs before the worker starts and the worker
	 * then reloads counters from the cfg, so values from a previous attempt are not carried over.
	 * The ticker is posted with no delay and first runs on the handler's next turn.
	 */
	public final void start() {
		if (this.request == null) {
			reset();
			this.state = DownloadState.DOWNLOADING;
			this.request = new HttpGet(this.url);
			this.thread = new DownloadThread(this);
			this.thread.start();
			this.handler.postDelayed(this.ticker, 0L);
		}
	}
}
