/*
 * Runs when the upload dialog closes and branches on the chosen index. Any index except 1 starts
 * the export of the thumbnail and local video. Index 1 restores the share and save controls and
 * may resume playback.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;
import android.content.DialogInterface;

final class PlaybackDismissListener implements DialogInterface.OnDismissListener {
   final PlayRecordMovieActivity activity;

   PlaybackDismissListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      int result = this.activity.mUploadDialog.getSelectedIndex();
      if(result != 1) {
         this.activity.startExport(this.activity.mVideoImgPath, this.activity.mLocalPath);
      } else {
         this.activity.mLeoMediaProgressBar.setVisibility(View.VISIBLE);
         this.activity.mShareBtn.setVisibility(View.VISIBLE);
         this.activity.mSaveBtn.setVisibility(View.VISIBLE);
         // Both loading percentages are reset to zero before the indicator is hidden.
         this.activity.mLoadingVideoFilter.setTowPercent(0.0F, 0.0F);
         this.activity.mLoadingVideoFilter.setVisibility(View.GONE);
         this.activity.isDialogShow = false;
         // Playback restarts only if no reset is pending on resume, the user had not stopped it,
         // and the video file still exists; the play icon is faded out and the progress ticker
         // starts with it.
         if(!this.activity.needResetPlayWhenResume && !this.activity.isPlayStopped && this.activity.checkFileExist()) {
            this.activity.mPlayImg.setAlpha(0.0F);
            this.activity.mVideo.start();
            this.activity.startProgressTicker();
         }
      }

   }
}
