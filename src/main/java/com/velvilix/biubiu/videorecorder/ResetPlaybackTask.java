package com.velvilix.biubiu.videorecorder;

final class ResetPlaybackTask implements Runnable {
   final PlayRecordMovieActivity activity;

   ResetPlaybackTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.dialogShowing = false;
      // Both flags are cleared first, so resuming depends only on needsReplay and the video file
      // existing.
      this.activity.playbackStopped = false;
      if(!this.activity.needsReplay && !this.activity.playbackStopped && this.activity.videoExists()) {
         this.activity.playbackStopped = false;
         this.activity.playOverlay.setAlpha(0.0F);
         this.activity.videoView.start();
         this.activity.startProgressTicker();
      }

   }
}
