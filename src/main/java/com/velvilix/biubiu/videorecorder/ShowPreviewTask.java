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
        owner.activity.loadingProgress.setVisibility(0);
        owner.activity.shareButton.setVisibility(8);
        owner.activity.saveButton.setVisibility(8);
        owner.activity.progressBar.setVisibility(4);
        owner.activity.exporting = true;
    }
}
