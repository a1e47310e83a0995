/*
 * Playback completion callback that calls startProgressTicker on the owning activity each time
 * playback reports completion.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.exoplayer.core.OnCompletionListener;

final class PlaybackEventListener implements OnCompletionListener {
	
	final PlayRecordMovieActivity activity;
	
	/**
     * 构造函数.
     * 
	 * @param owner 拥有此内部类的父级.
     */
	PlaybackEventListener(PlayRecordMovieActivity owner) {
		activity = owner;
	}

	@Override
	public final void onCompletion() {
		activity.startProgressTicker();
	}

}
