package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class ResumePlaybackDismissListener implements DialogInterface.OnDismissListener {
   final PlayRecordMovieActivity activity;

   ResumePlaybackDismissListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.activity.dialogShowing = false;
      // Same resume rules as the other paths plus no pending save; the dialog flag is cleared
      // either way.
      if(!this.activity.needsReplay && !this.activity.playbackStopped && this.activity.videoExists() && !this.activity.pendingSave) {
         this.activity.playOverlay.setAlpha(0.0F);
         this.activity.videoView.start();
         this.activity.startProgressTicker();
      }

   }
}
