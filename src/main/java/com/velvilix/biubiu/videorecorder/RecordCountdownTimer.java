/*
 * Countdown for a timed recording. On each tick it moves the progress bar and sets a 00:SS time
 * label. When time runs out it stops any template background music, finishes the recording,
 * re-enables the record button and toggles the filter panel.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.log.TickCountdown;
import com.velvilix.biubiu.sdk.Analytics;

final class RecordCountdownTimer extends TickCountdown {
   final VideoRecorderActivity activity;
   private long totalMillis;

   public RecordCountdownTimer(VideoRecorderActivity activity, long totalMillis, long interval) {
      super(totalMillis, interval);
      this.activity = activity;
      this.totalMillis = totalMillis;
   }

   @Override
   public final void onFinish() {
      if(this.activity.hasTemplateVideo && this.activity.bgmPlayer != null) {
         this.activity.bgmPlayer.stop();
      }

      // The bar is forced to full, because the last tick can leave it slightly short.
      this.activity.progressBar.setProgress(this.activity.progressBar.getMax());
      this.activity.timeText.setText(" 00:00");
      this.activity.finishRecording();
      this.activity.recordButton.setEnabled(true);
      this.activity.toggleFilterPanel();
      Analytics.trackEvent(this.activity, "video_preview", "video_preview_show_auto");
   }

   @Override
   public final void onTick(long millisLeft) {
      // Fraction of time elapsed. For example, a total of 15000 with 6000 left gives 0.6, which is
      // 600 on a bar whose max is 1000.
      float progress = (float)(this.totalMillis - millisLeft) / (float)this.totalMillis;
      this.activity.progressBar.setProgress((int)(progress * this.activity.progressBar.getMax()));
      // Remaining seconds, rounded to the nearest second
      long seconds = (500L + millisLeft) / 1000L;
      // For example, 6400 ms left gives (500+6400)/1000 = 6, and 6600 ms gives 7.
      String secondsText = String.valueOf(seconds);
      // Pads a single digit so that 7 seconds shows as 00:07.
      if(seconds < 10L) {
         secondsText = "0" + secondsText;
      }

      this.activity.timeText.setText(" 00:" + secondsText);
   }
}
