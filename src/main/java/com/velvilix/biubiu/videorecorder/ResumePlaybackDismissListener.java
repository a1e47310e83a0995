/*
 * Dialog dismiss handler that marks the dialog closed and resumes playback under the same checks
 * as the other resume paths, plus one more: mStopPlayWhenLoginSuccess must also be false.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class ResumePlaybackDismissListener implements DialogInterface.OnDismissListener {
   final PlayRecordMovieActivity activity;

   ResumePlaybackDismissListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.isDialogShow = false;
      if(!this.activity.needResetPlayWhenResume && !this.activity.isPlayStopped && this.activity.checkFileExist() && !this.activity.mStopPlayWhenLoginSuccess) {
         this.activity.mPlayImg.setAlpha(0.0F);
         this.activity.mVideo.start();
         this.activity.startProgressTicker();
      }

   }
}
