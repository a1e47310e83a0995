/*
 * Runnable that makes sure the subtitle layout exists, inflating its ViewStub on the first run,
 * then loads the current template's frameRate and subtitle map into it.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.R;

import android.view.ViewStub;

import com.velvilix.biubiu.ui.SubtitleLayout;

final class ShowSubtitleTask implements Runnable {
   final VideoRecorderActivity activity;

   ShowSubtitleTask(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // The subtitle layout is inflated lazily from its stub on first use
      if(this.activity.subtitleLayout == null) {
         // A ViewStub can be inflated only once, so later runs must reuse the cached
         // subtitleLayout field.
         this.activity.subtitleLayout = (SubtitleLayout)((ViewStub)this.activity.findViewById(R.id.subtitle_stub)).inflate();
      }

      this.activity.subtitleLayout.setTotalTime(this.activity.currentTemplate.frameRate);
      this.activity.subtitleLayout.setSubtitleList(this.activity.currentTemplate.sparseMap, -1);
   }
}
