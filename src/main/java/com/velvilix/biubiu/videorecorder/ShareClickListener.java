/*
 * Dialog button handler that saves the recording to drafts without sharing when the user is logged
 * in, and otherwise opens the login dialog.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.R;

import android.content.DialogInterface;

import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.sdk.Analytics;

final class ShareClickListener implements DialogInterface.OnClickListener {
   final PlayRecordMovieActivity activity;

   ShareClickListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Logged in: show the toast, save without sharing, dismiss, and finish the activity 200 ms
      // later through FinishActivityTask.
      if(this.activity.loginManager.isLoggedIn()) {
         AppUtils.showToast(this.activity, this.activity.getResources().getString(R.string.after_saved_to_drafts));
         PlayRecordMovieActivity.saveWithoutSharing(this.activity);
         dialog.dismiss();
         TaskRunner.postMainDelayed(new FinishActivityTask(this), 200L);
      } else {
         // Not logged in: call setStopPlayWhenLoginSuccess, dismiss, show the login dialog, and
         // log a login_share_show event.
         PlayRecordMovieActivity.setStopPlayWhenLoginSuccess(this.activity);
         dialog.dismiss();
         this.activity.loginManager.showLoginDialog();
         Analytics.trackEvent(this.activity, "login", "login_share_show");
      }
   }
}
