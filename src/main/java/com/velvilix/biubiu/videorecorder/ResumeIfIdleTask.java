package com.velvilix.biubiu.videorecorder;

final class ResumeIfIdleTask implements Runnable {
   final PlayRecordMovieActivity activity;

   ResumeIfIdleTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.dialogShowing = false;
      // Unlike the reset task, a stopped playback stays stopped; only the dialog flag is cleared.
      if(!this.activity.needsReplay && !this.activity.playbackStopped && this.activity.videoExists()) {
         this.activity.playOverlay.setAlpha(0.0F);
         this.activity.videoView.start();
         this.activity.startProgressTicker();
      }

   }
}
