/*
 * Main-thread step that applies a server reply to the fragment's list and reports the counts. Any
 * exception while parsing or binding is logged and routed to showErrorState, which shows something
 * only for a manual refresh.
 */
package com.velvilix.biubiu.fragment.mine;

import org.json.JSONObject;

final class VideoListUpdater implements Runnable {
    final UploadedVideosFragment fragment;
    final JSONObject result;
    final boolean manualRefresh;

    VideoListUpdater(UploadedVideosFragment fragment, JSONObject result, boolean manualRefresh) {
        this.fragment = fragment;
        this.result = result;
        this.manualRefresh = manualRefresh;
    }

    @Override
    public final void run() {
        try {
            UploadedVideosFragment.applyVideoList(fragment, result);
            fragment.reportVideoCount();
        } catch (Exception e) {
            com.velvilix.biubiu.log.Logger.error(fragment.logTag, e.getMessage());
            fragment.showErrorState(manualRefresh);
        }
    }
}
