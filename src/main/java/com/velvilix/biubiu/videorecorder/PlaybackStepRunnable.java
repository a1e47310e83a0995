/*
 * Runnable whose run method calls startProgressTicker on the owning activity.
 */
package com.velvilix.biubiu.videorecorder;

final class PlaybackStepRunnable implements Runnable {
	
	final PlayRecordMovieActivity activity;
	
	/**
     * 构造函数.
     * 
	 * @param owner 拥有此内部类的父级.
     */
	PlaybackStepRunnable(PlayRecordMovieActivity owner) {
		activity = owner;
	}

	@Override
	public final void run() {
		activity.startProgressTicker();
	}
}
