/*
 * Runnable that replaces the activity's background music player with a new one that plays the
 * current template's music on a loop.
 */
package com.velvilix.biubiu.videorecorder;

import android.media.MediaPlayer;

import com.velvilix.biubiu.log.Logger;

final class PreparePlayerTask implements Runnable {
	final VideoRecorderActivity activity;

	PreparePlayerTask(VideoRecorderActivity videorecorderactivity) {
		activity = videorecorderactivity;
	}

	public final void run() {
		try {
			if (activity.bgmPlayer != null) {
				try {
					// Any earlier player is reset and released first. A failure here is only
					// logged, and the old reference then stays set until the new player overwrites
					// it below.
					activity.bgmPlayer.reset();
					activity.bgmPlayer.release();
					activity.bgmPlayer = null;
				}

				catch (Exception e) {
					Logger.error("VideoRecorderActivity", e.getMessage());
				}
			}
			MediaPlayer bgmPlayer = new MediaPlayer();
			activity.bgmPlayer = bgmPlayer;
			MediaPlayer mediaplayer = activity.bgmPlayer;
			String audioPath = activity.currentTemplate.musicPath;
			mediaplayer.setDataSource(audioPath);
			activity.bgmPlayer.prepare();
			activity.bgmPlayer.start();
			// syncMusicPause runs only after start, so it always sees a player that has already
			// started.
			activity.syncMusicPause();
			activity.bgmPlayer.setLooping(true);
		}

		catch (Exception exception) {
			// On any failure while creating, loading or starting the player, the activity is told
			// that the music failed, and the partly built player is released and cleared.
			activity.onMusicFailed();
			if (activity.bgmPlayer != null) {
				activity.bgmPlayer.release();
			}
			activity.bgmPlayer = null;
			exception.printStackTrace();
		}
	}
}
