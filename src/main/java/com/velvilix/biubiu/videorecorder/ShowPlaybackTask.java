/*
 * Main-thread step after a successful upload: marks exporting done and fills, then hides, the
 * loading view. It restores the share, save, progress and overlay views and posts an
 * uploaded-videos event. It then shows a saved toast and opens the share screen with the
 * activity's image and local video paths.
 */
package com.velvilix.biubiu.videorecorder;

import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.ui.CustomToast;

final class ShowPlaybackTask implements Runnable {
    final RecorderViewListener owner;

    ShowPlaybackTask(RecorderViewListener recorderviewlistener) {
        owner = recorderviewlistener;
    }

    @Override
    public final void run() {
        owner.activity.mExporting = false;
        // Set to full before hiding, so the view holds a complete value if it is shown again.
        owner.activity.mLoadingVideoFilter.setTowPercent(1.0F, 0.0F);
        owner.activity.mLoadingVideoFilter.setVisibility(View.GONE);
        owner.activity.mShareBtn.setVisibility(View.VISIBLE);
        owner.activity.mSaveBtn.setVisibility(View.VISIBLE);
        owner.activity.mLeoMediaProgressBar.setVisibility(View.VISIBLE);
        owner.activity.findViewById(R.id.play_overlay).setVisibility(View.VISIBLE);
        EventBus.getInstance().post(new UploadedVideosEvent(1022, null));
        CustomToast.show(owner.activity, R.drawable.toast_save, R.string.save_success);
        owner.activity.openShareScreen(owner.activity.mVideoImgPath, owner.activity.mLocalPath);
    }
}
