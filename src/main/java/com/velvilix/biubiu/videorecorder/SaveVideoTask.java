/*
 * Runnable that hands the activity's currentTemplate to its renderer, reading the template when
 * run executes rather than when the task is posted.
 */
package com.velvilix.biubiu.videorecorder;

final class SaveVideoTask implements Runnable {
   final VideoRecorderActivity activity;

   SaveVideoTask(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.renderer.setTemplate(this.activity.currentTemplate);
   }
}
