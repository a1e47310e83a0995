/*
 * Runnable that pauses playback and sets isPlayStopped and isDialogShow, which the resume tasks
 * and dismiss listeners check before restarting.
 */
package com.velvilix.biubiu.videorecorder;

final class PausePlaybackTask implements Runnable {
   final PlayRecordMovieActivity activity;

   PausePlaybackTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.pausePlayback();
      this.activity.isPlayStopped = true;
      this.activity.isDialogShow = true;
   }
}
