package com.velvilix.biubiu.videorecorder;

final class HideControlsTask implements Runnable {
   final PlayRecordMovieActivity activity;

   HideControlsTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // Made invisible rather than gone, so its layout space is kept.
      this.activity.findViewById(2131427466).setVisibility(4);
   }
}
