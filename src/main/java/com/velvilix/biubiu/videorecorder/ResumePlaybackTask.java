package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.log.AppUtils;

final class ResumePlaybackTask implements Runnable {
   final PlayRecordMovieActivity activity;

   ResumePlaybackTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      AppUtils.showToast(this.activity, this.activity.getResources().getString(2131165262));
      // The stopped flag is cleared before the check, so it never blocks the restart below.
      this.activity.playbackStopped = false;
      if(!this.activity.needsReplay && !this.activity.playbackStopped && !this.activity.videoExists()) {
         this.activity.playbackStopped = false;
         this.activity.playOverlay.setAlpha(0.0F);
         this.activity.videoView.start();
         this.activity.startProgressTicker();
      }

   }
}
