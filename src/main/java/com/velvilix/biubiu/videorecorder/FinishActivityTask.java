/*
 * Runnable that finishes the PlayRecordMovieActivity reached through the ShareClickListener that
 * posts it after a delay.
 */
package com.velvilix.biubiu.videorecorder;

final class FinishActivityTask implements Runnable {
   final ShareClickListener listener;

   FinishActivityTask(ShareClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.listener.activity.finish();
   }
}
