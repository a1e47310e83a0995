/*
 * Player info callback that calls setCanShare once the state reaches 3 and then unregisters
 * itself, so it runs at most once per registration. Every state returns true.
 */
package com.velvilix.biubiu.videorecorder;

import android.widget.MediaController;

import com.velvilix.biubiu.exoplayer.core.OnInfoListener;

final class PlaybackInfoListener implements OnInfoListener {
   final PlayRecordMovieActivity activity;

   PlaybackInfoListener(PlayRecordMovieActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onInfo(MediaController.MediaPlayerControl control, boolean playWhenReady, int state) {
      if(state == 3) {
         PlayRecordMovieActivity.setCanShare(this.activity);
         this.activity.mVideo.setOnInfoListener(null);
      }

      return true;
   }
}
