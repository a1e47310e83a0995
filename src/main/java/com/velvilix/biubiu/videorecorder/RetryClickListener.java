/*
 * Dialog button handler that starts the export again with the activity's current thumbnail and
 * local video paths, then dismisses the dialog.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
   final PlayRecordMovieActivity activity;

   RetryClickListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.startExport(this.activity.mVideoImgPath, this.activity.mLocalPath);
      dialog.dismiss();
   }
}
