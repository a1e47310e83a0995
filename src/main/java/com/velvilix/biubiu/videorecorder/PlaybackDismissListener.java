package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class PlaybackDismissListener implements DialogInterface.OnDismissListener {
   final PlayRecordMovieActivity activity;

   PlaybackDismissListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      int result = this.activity.saveDialog.getResult();
      // Any result other than 1 restarts export; 1 restores the buttons and resets the loading
      // bar.
      if(result != 1) {
         this.activity.startExport(this.activity.coverImagePath, this.activity.localVideoPath);
      } else {
         this.activity.progressBar.setVisibility(0);
         this.activity.shareButton.setVisibility(0);
         this.activity.saveButton.setVisibility(0);
         this.activity.loadingProgress.setTowPercent(0.0F, 0.0F);
         this.activity.loadingProgress.setVisibility(8);
         this.activity.dialogShowing = false;
         // Playback resumes only when no replay is pending, it was not stopped, and the video file
         // still exists.
         if(!this.activity.needsReplay && !this.activity.playbackStopped && this.activity.videoExists()) {
            this.activity.playOverlay.setAlpha(0.0F);
            this.activity.videoView.start();
            this.activity.startProgressTicker();
         }
      }

   }
}
