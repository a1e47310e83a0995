/*
 * When the local video scan completes, it publishes the draft count on the event bus, posts a
 * main-thread refresh of the list view and logs the count to analytics.
 */
package com.velvilix.biubiu.fragment.mine;

import com.velvilix.biubiu.DraftCountListener;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.DraftCountEvent;

final class DraftCountCallback implements DraftCountListener {
    final LocalVideosFragment fragment;

    DraftCountCallback(LocalVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete() {
        // A null list counts as zero.
        int count = fragment.videoList == null ? 0 : fragment.videoList.size();
        EventBus.getInstance().post(new DraftCountEvent(1024, String.valueOf(count)));
        TaskRunner.postToMain(new DraftCountUpdateRunnable(this));
        com.velvilix.biubiu.sdk.Analytics.logEvent(fragment.mainActivity, "my_drafts_video_number", String.valueOf(count));
    }
}
