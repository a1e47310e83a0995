/*
 * Runnable that removes the tip text from the layout with GONE and clears its text, so the next
 * display starts empty.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

final class HideSubtitleTask implements Runnable {
   final VideoRecorderActivity activity;

   HideSubtitleTask(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.tipText.setVisibility(View.GONE);
      this.activity.tipText.setText("");
   }
}
