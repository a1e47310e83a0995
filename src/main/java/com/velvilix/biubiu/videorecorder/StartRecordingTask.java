/*
 * Runnable that turns recording on in the renderer. If the previous record is unsaved, it first
 * stops that record and sets cancelled, which makes RecorderHandler drop the next what=1 message.
 */
package com.velvilix.biubiu.videorecorder;

final class StartRecordingTask implements Runnable {
   final VideoRecorderActivity activity;

   StartRecordingTask(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(!this.activity.recordSaved) {
         this.activity.cancelled = true;
         this.activity.renderer.setRecording(false);
         this.activity.renderer.stopRecording();
      }

      this.activity.renderer.setRecording(true);
   }
}
