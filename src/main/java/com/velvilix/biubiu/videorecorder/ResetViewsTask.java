/*
 * Main-thread step after a failed upload: clears the exporting flag and hides the loading view. It
 * brings back the save, share, progress and play overlay views, then shows the activity's warning
 * dialog.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

import com.velvilix.biubiu.R;

final class ResetViewsTask implements Runnable {
    final RecorderViewListener owner;

    ResetViewsTask(RecorderViewListener recorderviewlistener) {
        owner = recorderviewlistener;
    }

    @Override
    public final void run() {
        owner.activity.mExporting = false;
        owner.activity.mLoadingVideoFilter.setVisibility(View.GONE);
        owner.activity.mSaveBtn.setVisibility(View.VISIBLE);
        owner.activity.mShareBtn.setVisibility(View.VISIBLE);
        owner.activity.mLeoMediaProgressBar.setVisibility(View.VISIBLE);
        owner.activity.findViewById(R.id.play_overlay).setVisibility(View.VISIBLE);
        PlayRecordMovieActivity.showWarningDialog(owner.activity);
    }
}
