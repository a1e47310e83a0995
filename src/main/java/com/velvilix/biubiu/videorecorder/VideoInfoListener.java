/*
 * Player info listener that acts when the reported state is 3: it enables sharing, unregisters
 * itself from the video view so this runs once, and starts sharing. Other states are ignored, and
 * true is returned in every case.
 */
package com.velvilix.biubiu.videorecorder;

import android.widget.MediaController;

import com.velvilix.biubiu.exoplayer.core.OnInfoListener;

final class VideoInfoListener implements OnInfoListener {
    final PlayRecordMovieActivity activity;

    VideoInfoListener(PlayRecordMovieActivity playrecordmovieactivity) {
        activity = playrecordmovieactivity;
    }

    @Override
    public final boolean onInfo(MediaController.MediaPlayerControl mediaplayercontrol, boolean flag, int state) {
        if (state == 3) {
            PlayRecordMovieActivity.setCanShare(activity);
            activity.mVideo.setOnInfoListener(null);
            activity.shareVideo();
        }
        return true;
    }
}
