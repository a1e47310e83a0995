/*
 * Worker thread that makes one HTTP GET for its DownloadTask, resuming at the saved offset with a
 * Range header. It checks the status code and Content-Length, then fills a 64 KiB buffer. Each
 * full buffer is written with its CRC32 and the resume state is saved; the final partial buffer is
 * written when the total reaches fileSize. On completion it renames the data file to the target
 * path, calls onComplete and deletes the cfg. Errors end the thread quietly, and ProgressTicker,
 * seeing the thread dead, retries or fails.
 */
package com.velvilix.biubiu.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

final class DownloadThread extends Thread {
	final DownloadTask task;

	DownloadThread(DownloadTask task) {
		this.task = task;
	}

	private synchronized void download() {
		InputStream inputStream = null;
		RandomAccessFile dataAccess = null;
		File cfgFile = new File(this.task.filePath + ".leodl.cfg");
		File dataFile = new File(this.task.filePath + ".leodl");
		try {
			this.task.loadResumeState();
			// Resumes from the committed offset; for example, downloaded 196608 sends
			// "bytes=196608-".
			if (this.task.downloaded != 0L)
				this.task.request.setHeader("Range",
						"bytes=" + this.task.downloaded + "-");
			if (!TextUtils.isEmpty(this.task.userAgent))
				this.task.request.setHeader("User-Agent", this.task.userAgent);
			if (!TextUtils.isEmpty(this.task.referer))
				this.task.request.setHeader("Referer", this.task.referer);
			this.task.request.setHeader("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			this.task.request.setHeader("Accept-Language", "en-us,en;q=0.5");
			HttpResponse httpResponse = this.task.client
					.execute(this.task.request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// A 404 reports NOTFOUND only when a listener is set, and then also meets the status
			// check below, which sets retryCount to 20.
			if ((404 == statusCode) && (this.task.listener != null)) {
				this.task.state = DownloadState.NOTFOUND;
				this.task.listener.onUpdate(this.task);
			}
			// 416 means the saved offset is beyond what the server has; the sidecars are deleted
			// so the next retry starts at zero.
			if (416 == statusCode) {
				this.task.deleteFiles();
				throw new IOException("SC_REQUESTED_RANGE_NOT_SATISFIABLE");
			}
			// retryCount 20 makes the ticker's next retryOrFail end in ERROR instead of
			// restarting.
			if ((statusCode < 200) || (statusCode > 207)) {
				this.task.retryCount = 20;
				throw new IOException("response code:"
						+ Integer.toString(statusCode));
			}
			Header contentLength = httpResponse
					.getFirstHeader("Content-Length");
			if (contentLength == null) {
				this.task.retryCount = 20;
				throw new IOException("cannot get Content-Length");
			}
			// Content-Length covers only the remaining bytes, so downloaded is added: 100000
			// remaining after 65536 gives 165536. A total below 1, or one that differs from the
			// saved fileSize, discards the sidecars.
			long totalSize = Long.parseLong(contentLength.getValue())
					+ this.task.downloaded;
			if (this.task.fileSize == 0L)
				this.task.fileSize = totalSize;
			if ((totalSize < 1L) || (totalSize != this.task.fileSize)) {
				this.task.deleteFiles();
				throw new IOException("Content-Length is wrong value");
			}
			inputStream = httpResponse.getEntity().getContent();
			byte[] buffer = new byte[65536];
			// "rwd" makes each write to the file content reach storage before write returns.
			dataAccess = new RandomAccessFile(dataFile, "rwd");
			this.task.currentBytes = this.task.downloaded;
			int offset = 0;
			// toRead is always 65536 minus offset, so a read never runs past the buffer.
			int toRead = 65536;
			while (true) {
				int read = inputStream.read(buffer, offset, toRead);
				if (read == -1)
					break;
				// The sleep and the interrupt check let abort() end the loop.
				sleep(1L);
				if (isInterrupted())
					break;
				this.task.currentBytes += read;
				offset += read;
				// The chunk is written before saveResumeState, so the cfg never counts bytes that
				// are not yet in the file.
				if (offset == 65536) {
					// a full chunk is buffered: write it and save the resume state
					if ((this.task.downloaded == 0L)
							&& (this.task.listener != null)) {
						DownloadListener firstChunkListener = this.task.listener;
					}
					offset = 0;
					CRC32 checksum = new CRC32();
					checksum.update(buffer);
					this.task.crc = checksum.getValue();
					dataAccess.seek(this.task.downloaded);
					dataAccess.write(buffer);
					this.task.downloaded += 65536L;
					this.task.saveResumeState();
					toRead = 65536 - offset;
					continue;
				}
				// Mid-chunk, reading continues until these bytes finish the file. Example:
				// fileSize 165536, downloaded 131072 and offset 34464 reach the end and take the
				// partial write below.
				if (this.task.downloaded + offset != this.task.fileSize) {
					toRead = 65536 - offset;
					continue;
				}
				// last partial chunk of the file
				dataAccess.seek(this.task.downloaded);
				dataAccess.write(buffer, 0, offset);
				this.task.downloaded += offset;
				break;
			}
			// Only a complete file is renamed; otherwise the .leodl and cfg stay for a resume.
			if ((this.task.downloaded == this.task.fileSize)
					&& dataFile.renameTo(new File(this.task.filePath))) {
				if (this.task.listener != null)
					this.task.listener.onComplete();
				if (!cfgFile.delete())
					Log.e(DownloadTask.TAG, "complete, delete cfg failed");
			}
		} catch (IOException ioException) {
			// network or file error: the ticker decides whether to retry
		} catch (InterruptedException interruptedException) {
			// aborted by the task
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException ioException) {
				}
			if (dataAccess != null)
				try {
					dataAccess.close();
				} catch (IOException ioException) {
				}
		}
	}

	@Override
	public final void run() {
		super.run();
		download();
	}
}
