/*
 * Background task that serializes the uploaded-video JSON after a removal and writes it to the
 * fragment's per-user cache file.
 */
package com.velvilix.biubiu.fragment.mine;

import org.json.JSONObject;

final class SaveVideoListAfterDeleteTask implements Runnable {
    final UploadedVideosFragment fragment;
    final JSONObject videosJson;

    SaveVideoListAfterDeleteTask(UploadedVideosFragment fragment, JSONObject videosJson) {
        this.fragment = fragment;
        this.videosJson = videosJson;
    }

    @Override
    public final void run() {
        com.velvilix.biubiu.log.StorageUtil.writeCacheFile(fragment.cacheFileName, videosJson.toString());
    }
}
