/*
 * Runnable that marks the dialog closed and resumes playback only if the user had not stopped it,
 * no reset is pending on resume, and the file exists.
 */
package com.velvilix.biubiu.videorecorder;

final class ResumeIfIdleTask implements Runnable {
   final PlayRecordMovieActivity activity;

   ResumeIfIdleTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.isDialogShow = false;
      if(!this.activity.needResetPlayWhenResume && !this.activity.isPlayStopped && this.activity.checkFileExist()) {
         this.activity.mPlayImg.setAlpha(0.0F);
         this.activity.mVideo.start();
         this.activity.startProgressTicker();
      }

   }
}
