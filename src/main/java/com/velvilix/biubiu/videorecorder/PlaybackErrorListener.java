/*
 * Player error callback that calls PlayRecordMovieActivity.setCanShare, logs the error message,
 * and returns true so the error counts as handled.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.exoplayer.core.OnErrorListener;
import com.velvilix.biubiu.log.Logger;

final class PlaybackErrorListener implements OnErrorListener {
   final PlayRecordMovieActivity activity;

   PlaybackErrorListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onError(Exception e) {
      PlayRecordMovieActivity.setCanShare(this.activity);
      Logger.error("xxxx", "onError: " + e.getMessage());
      return true;
   }
}
