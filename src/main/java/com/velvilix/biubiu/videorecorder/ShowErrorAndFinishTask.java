/*
 * Runnable that shows the after_saved_to_drafts string as a toast and finishes the activity right
 * away.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.R;

import com.velvilix.biubiu.log.AppUtils;

final class ShowErrorAndFinishTask implements Runnable {
   final PlayRecordMovieActivity activity;

   ShowErrorAndFinishTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      AppUtils.showToast(this.activity, this.activity.getResources().getString(R.string.after_saved_to_drafts));
      this.activity.finish();
   }
}
