/*
 * Dialog button handler that hides the media progress bar with GONE, shows the share and save
 * buttons again, and dismisses the dialog; playback is not resumed.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;
import android.content.DialogInterface;

final class ResetControlsClickListener implements DialogInterface.OnClickListener {
   final PlayRecordMovieActivity activity;

   ResetControlsClickListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.mLeoMediaProgressBar.setVisibility(View.GONE);
      this.activity.mShareBtn.setVisibility(View.VISIBLE);
      this.activity.mSaveBtn.setVisibility(View.VISIBLE);
      dialog.dismiss();
   }
}
