/*
 * Upload listener for the playback activity that moves each callback onto the main thread. Prepare
 * shows the loading view, progress updates it, success restores the views and opens sharing, and
 * failure resets the views and shows a warning.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.upload.UploadListener;
import com.velvilix.biubiu.upload.UploadResult;

final class RecorderViewListener implements UploadListener {
    final PlayRecordMovieActivity activity;

    RecorderViewListener(PlayRecordMovieActivity playrecordmovieactivity) {
        activity = playrecordmovieactivity;
    }

    @Override
    public final void onPrepare() {
        TaskRunner.postToMain(new ShowPreviewTask(this));
    }

    @Override
    public final void onProgress(float f) {
        // Each posted task holds the value from its own callback.
        TaskRunner.postToMain(new SetProgressTask(this, f));
    }

    @Override
    public final void onSuccess(UploadResult uploadresult) {
        TaskRunner.postToMain(new ShowPlaybackTask(this));
    }

    @Override
    public final void onFailure() {
        TaskRunner.postToMain(new ResetViewsTask(this));
    }
}
