/*
 * Runnable that clears both the dialog flag and the stopped flag, then restarts playback with the
 * play icon hidden and the progress ticker running, as long as no reset is pending on resume and
 * the video file exists.
 */
package com.velvilix.biubiu.videorecorder;

final class ResetPlaybackTask implements Runnable {
   final PlayRecordMovieActivity activity;

   ResetPlaybackTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.isDialogShow = false;
      this.activity.isPlayStopped = false;
      if(!this.activity.needResetPlayWhenResume && !this.activity.isPlayStopped && this.activity.checkFileExist()) {
         this.activity.isPlayStopped = false;
         this.activity.mPlayImg.setAlpha(0.0F);
         this.activity.mVideo.start();
         this.activity.startProgressTicker();
      }

   }
}
