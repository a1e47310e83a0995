package com.velvilix.biubiu.videorecorder;

final class ShowPreviewTask implements Runnable {
    final RecorderViewListener owner;

    ShowPreviewTask(RecorderViewListener recorderviewlistener) {
        owner = recorderviewlistener;
    }

    /**
     * Shows the export progress, removes share and save (GONE), hides the seek bar but keeps its
     * space (INVISIBLE), and marks the export running.
     */
    @Override
    public final void run() {
        owner.activity.mLoadingVideoFilter.setVisibility(0);
        owner.activity.mShareBtn.setVisibility(8);
        owner.activity.mSaveBtn.setVisibility(8);
        owner.activity.mLeoMediaProgressBar.setVisibility(4);
        owner.activity.mExporting = true;
    }
}
