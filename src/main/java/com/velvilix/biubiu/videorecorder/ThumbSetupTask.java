/*
 * Deletes the recorded video and the jpg path derived from it, then clears the activity's local
 * path. The jpg goes first because its path is computed from mLocalPath.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.localvideo.ThumbPickActivity;
import com.velvilix.biubiu.log.StorageUtil;

final class ThumbSetupTask implements Runnable {
    final PlayRecordMovieActivity activity;

    ThumbSetupTask(PlayRecordMovieActivity playrecordmovieactivity) {
        activity = playrecordmovieactivity;
    }

    @Override
    public final void run() {
        StorageUtil.deleteFile(ThumbPickActivity.toJpgPath(activity.mLocalPath));
        StorageUtil.deleteFile(activity.mLocalPath);
        PlayRecordMovieActivity.clearLocalPath(activity);
    }
}
