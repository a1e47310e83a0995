/*
 * Player error listener that enables sharing on the activity, logs the error message and returns
 * true to report the error as handled.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.exoplayer.core.OnErrorListener;
import com.velvilix.biubiu.log.Logger;

final class VideoErrorListener implements OnErrorListener {
    final PlayRecordMovieActivity activity;

    VideoErrorListener(PlayRecordMovieActivity playrecordmovieactivity) {
        activity = playrecordmovieactivity;
    }

    @Override
    public final boolean onError(Exception exception) {
        PlayRecordMovieActivity.setCanShare(activity);
        Logger.error("xxxx", (new StringBuilder("onError: ")).append(exception.getMessage()).toString());
        return true;
    }
}
