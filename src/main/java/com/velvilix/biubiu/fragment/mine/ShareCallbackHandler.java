/*
 * Upload listener for the player activity's upload-then-share flow. While the upload runs, it
 * shows progress. On success it stores the returned id and URLs on the video entity, marks the
 * local info as saved, posts an uploaded-videos event, shows a toast and opens sharing. On failure
 * it hides progress and shows the cover dialog again. Each outcome is logged to analytics.
 */
package com.velvilix.biubiu.fragment.mine;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.UploadedVideosEvent;
import com.velvilix.biubiu.upload.UploadResult;

final class ShareCallbackHandler implements com.velvilix.biubiu.upload.UploadListener {
    final LocalVideoPlayerActivity activity;

    ShareCallbackHandler(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepare() {
        activity.showUploadProgress();
    }

    @Override
    public final void onProgress(float position) {
        // Upload progress drives the first value of the bar; the second value stays 0.
        activity.progressBar.setTowPercent(position, 0.0F);
    }

    @Override
    public final void onSuccess(UploadResult result) {
        activity.hideUploadProgress();
        // Sets the bar to full even if the last progress call stopped short of 1.
        activity.progressBar.setTowPercent(1.0F, 0.0F);
        EventBus.getInstance().post(new UploadedVideosEvent(1022, null));
        com.velvilix.biubiu.ui.CustomToast.show(activity, R.drawable.ic_wordings_success, R.string.upload_success);
        activity.videoEntity.vid = result.vid;
        activity.videoEntity.shareUrl = result.playUrl;
        activity.videoEntity.coverUrl = result.thumbUrl;
        activity.markLocalInfoSaved();
        activity.shareVideo();
        com.velvilix.biubiu.sdk.Analytics.logEvent(activity, "share_page_complete", "share_page_complete");
    }

    @Override
    public final void onFailure() {
        activity.hideUploadProgress();
        activity.showCoverDialog();
        com.velvilix.biubiu.sdk.Analytics.logEvent(activity, "share_page_failed", "share_page_failed");
    }
}
