/*
 * Runnable that shows the after_saved_to_drafts toast, clears isPlayStopped, and restarts playback
 * when no reset is pending on resume and the video file exists.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.R;

import com.velvilix.biubiu.log.AppUtils;

final class ResumePlaybackTask implements Runnable {
   final PlayRecordMovieActivity activity;

   ResumePlaybackTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      AppUtils.showToast(this.activity, this.activity.getResources().getString(R.string.after_saved_to_drafts));
      this.activity.isPlayStopped = false;
      // isPlayStopped has just been cleared, so only the pending-reset check and the file check
      // decide whether playback restarts.
      if(!this.activity.needResetPlayWhenResume && !this.activity.isPlayStopped && this.activity.checkFileExist()) {
         this.activity.isPlayStopped = false;
         this.activity.mPlayImg.setAlpha(0.0F);
         this.activity.mVideo.start();
         this.activity.startProgressTicker();
      }

   }
}
