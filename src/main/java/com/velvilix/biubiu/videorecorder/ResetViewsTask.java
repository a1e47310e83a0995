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
        owner.activity.mExporting = false;
        owner.activity.mLoadingVideoFilter.setVisibility(8);
        owner.activity.mSaveBtn.setVisibility(0);
        owner.activity.mShareBtn.setVisibility(0);
        owner.activity.mLeoMediaProgressBar.setVisibility(0);
        owner.activity.findViewById(R.id.play_overlay).setVisibility(0);
        PlayRecordMovieActivity.showWarningDialog(owner.activity);
    }
}
