/*
 * Copies the recording at the activity's mLocalPath into directory, keeping the source file's
 * name. On success it stores the new path, inserts it as a local video for userId, marks the
 * activity saved, moves the thumbnail beside the copy, and posts a draft count event. With
 * autoOpen it then exports and shares on the main thread.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.DraftCountEvent;
import com.velvilix.biubiu.localvideo.ThumbPickActivity;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;

import java.io.File;

final class SaveRecordingTask implements Runnable {
   final PlayRecordMovieActivity activity;
   final String directory;
   final File sourceFile;
   final boolean autoOpen;
   final String userId;

   SaveRecordingTask(PlayRecordMovieActivity activity, String directory, File sourceFile, String userId, boolean autoOpen) {
      this.activity = activity;
      this.directory = directory;
      this.sourceFile = sourceFile;
      this.userId = userId;
      this.autoOpen = autoOpen;
   }

   @Override
   public final void run() {
      // Only sourceFile's name is used for the target; the bytes come from mLocalPath. For
      // example, directory /x and source clip.mp4 give /x/clip.mp4.
      String targetPath = this.directory + File.separator + this.sourceFile.getName();
      // A copyFile result of 0 counts as success; any other value only logs and leaves every
      // activity path unchanged.
      if(StorageUtil.copyFile(this.activity.mLocalPath, targetPath) == 0) {
         Logger.debug(this.activity.logTag, "file save successfully");
         this.activity.mRecordVideoPath = targetPath;
         PlayRecordMovieActivity.insertLocalVideo(this.activity, this.userId);
         PlayRecordMovieActivity.setSaved(this.activity);
         // Move the thumbnail along with the saved video
         String thumbPath = ThumbPickActivity.toJpgPath(this.sourceFile.getPath());
         // The thumbnail is found next to the source path and renamed to the JPG path derived from
         // the copy; if it is absent, nothing is moved.
         File thumbFile = new File(thumbPath);
         if(thumbFile.exists()) {
            thumbPath = ThumbPickActivity.toJpgPath(targetPath);
            thumbFile.renameTo(new File(thumbPath));
         }

         // mVideoImgPath is taken from getThumbFile on the target whether or not a thumbnail was
         // moved.
         this.activity.mVideoImgPath = ThumbPickActivity.getThumbFile(targetPath).getPath();
         EventBus.getInstance().post(new DraftCountEvent(1026, null));
         // autoOpen chains straight into export and share using the new paths.
         // On the main thread: the export's UploadTask builds its Handler on the calling thread's looper.
         if(this.autoOpen) {
            TaskRunner.postToMain(new Runnable() {
               @Override
               public void run() {
                  activity.exportThenShare(activity.mVideoImgPath, activity.mRecordVideoPath);
               }
            });
         }
      } else {
         Logger.debug(this.activity.logTag, "file save failure");
      }

   }
}
