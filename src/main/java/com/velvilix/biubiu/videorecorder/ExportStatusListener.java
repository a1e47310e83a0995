/*
 * Trigger callback that, when a paster fires, plays that paster's background music through the
 * activity's media manager; pasters without hasBgMusic do nothing.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.glpaster.TriggerListener;
import com.velvilix.biubiu.paster.config.PasterBean;

final class ExportStatusListener implements TriggerListener {
   final VideoRecorderActivity activity;

   ExportStatusListener(VideoRecorderActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onTrigger(PasterBean paster) {
      if(paster.hasBgMusic) {
         this.activity.mediaManager.playSound(paster.bgMusicPath);
      }

   }
}
