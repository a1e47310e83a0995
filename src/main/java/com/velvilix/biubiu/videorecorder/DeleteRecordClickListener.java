/*
 * Dialog button handler that deletes the recording at the activity's mLocalPath together with its
 * JPG thumbnail, then finishes the activity.
 */
package com.velvilix.biubiu.videorecorder;

import android.content.DialogInterface;

import com.velvilix.biubiu.localvideo.ThumbPickActivity;

import java.io.File;

final class DeleteRecordClickListener implements DialogInterface.OnClickListener {
   final PlayRecordMovieActivity activity;

   DeleteRecordClickListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The thumbnail goes first, and its path comes from the video path string alone; each delete
      // is skipped for an absent file and its result is not checked.
      File thumbFile = new File(ThumbPickActivity.toJpgPath(this.activity.mLocalPath));
      if(thumbFile.exists()) {
         thumbFile.delete();
      }

      File videoFile = new File(this.activity.mLocalPath);
      if(videoFile.exists()) {
         videoFile.delete();
      }

      this.activity.finish();
   }
}
