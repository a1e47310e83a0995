/*
 * Main-thread step when an upload starts: shows the loading view and hides share and save. The
 * progress bar is made invisible but keeps its layout space, and the exporting flag is set.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

final class ShowPreviewTask implements Runnable {
    final RecorderViewListener owner;

    ShowPreviewTask(RecorderViewListener recorderviewlistener) {
        owner = recorderviewlistener;
    }

    @Override
    public final void run() {
        owner.activity.mLoadingVideoFilter.setVisibility(View.VISIBLE);
        owner.activity.mShareBtn.setVisibility(View.GONE);
        owner.activity.mSaveBtn.setVisibility(View.GONE);
        owner.activity.mLeoMediaProgressBar.setVisibility(View.INVISIBLE);
        owner.activity.mExporting = true;
    }
}
