/*
 * Runnable passing the activity's previewWidth and previewHeight to its renderer, reading both
 * when run executes rather than when the task is built.
 */
package com.velvilix.biubiu.videorecorder;

final class ApplyPreviewSizeTask implements Runnable {
   final VideoRecorderActivity activity;

   ApplyPreviewSizeTask(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.renderer.setCameraPreviewSize(this.activity.previewWidth, this.activity.previewHeight);
   }
}
