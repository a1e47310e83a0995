/*
 * Runnable that deletes the file at the static VideoRecorderActivity.outputPath when it exists;
 * run does not touch the stored activity.
 */
package com.velvilix.biubiu.videorecorder;

import java.io.File;

final class DeleteTempFileTask implements Runnable {
   final VideoRecorderActivity activity;

   DeleteTempFileTask(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      File file = new File(VideoRecorderActivity.outputPath);
      if(file.exists()) {
         file.delete();
      }

   }
}
