/*
 * Runnable that calls refreshRecorderUi on the activity, so the refresh can be posted and run
 * later.
 */
package com.velvilix.biubiu.videorecorder;

final class RecorderUpdateTask implements Runnable {
   final VideoRecorderActivity activity;

   RecorderUpdateTask(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.refreshRecorderUi();
   }
}
