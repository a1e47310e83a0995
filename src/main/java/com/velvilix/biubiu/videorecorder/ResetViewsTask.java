package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.R;

final class ResetViewsTask implements Runnable {
    final RecorderViewListener owner;

    ResetViewsTask(RecorderViewListener recorderviewlistener) {
        owner = recorderviewlistener;
    }

    /**
     * Failure path: the same view reset as success, but with no progress fill, event, toast or
     * share; the activity decides what follows.
     */
    @Override
    public final void run() {
        owner.activity.exporting = false;
        owner.activity.loadingProgress.setVisibility(8);
        owner.activity.saveButton.setVisibility(0);
        owner.activity.shareButton.setVisibility(0);
        owner.activity.progressBar.setVisibility(0);
        owner.activity.findViewById(R.id.play_overlay).setVisibility(0);
        PlayRecordMovieActivity.onExportFailed(owner.activity);
    }
}
