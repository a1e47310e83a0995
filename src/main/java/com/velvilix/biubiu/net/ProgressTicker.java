/*
 * Runs every 500 ms on the task's handler and posts its next run first, so it keeps running until
 * abort() removes it. While the worker lives it samples progress; once the worker has ended it
 * calls markCompleted or retryOrFail. The listener gets onUpdate on every run.
 */
package com.velvilix.biubiu.net;

final class ProgressTicker implements Runnable {
	final DownloadTask task;

	ProgressTicker(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.handler.postDelayed(this, 500L);
		this.task.elapsed += 1L;
		if (this.task.thread.isAlive()) {
			if (this.task.currentBytes > 0L) {
				this.task.speedSamples.add(Long.valueOf(this.task.currentBytes));
			}
			// With 30 samples at 500 ms, equal newest and oldest values mean no bytes arrived for
			// about 15 s. No samples are added while currentBytes is 0.
			if (this.task.speedSamples.size() > 30) {
				this.task.speedSamples.remove(0);
				// no progress across the sampled window: treat as stalled
				if (((Long) this.task.speedSamples
						.get(-1 + this.task.speedSamples.size()))
						.equals(this.task.speedSamples.get(0)))
					this.task.retryOrFail();
			}
		} else if ((this.task.downloaded > 0L)
				&& (this.task.downloaded == this.task.fileSize)) {
			this.task.markCompleted();
		} else {
			this.task.retryOrFail();
		}
		if (this.task.listener != null)
			this.task.listener.onUpdate(this.task);
	}
}
