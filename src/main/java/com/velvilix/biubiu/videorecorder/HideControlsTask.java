/*
 * Runnable that hides the playback overlay view; INVISIBLE keeps the overlay's space in the
 * layout, unlike GONE, so nearby views do not move.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

import com.velvilix.biubiu.R;

final class HideControlsTask implements Runnable {
   final PlayRecordMovieActivity activity;

   HideControlsTask(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.findViewById(R.id.play_overlay).setVisibility(View.INVISIBLE);
   }
}
