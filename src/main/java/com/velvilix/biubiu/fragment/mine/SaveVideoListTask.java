/*
 * Background task that serializes a fresh server reply and writes it to the fragment's per-user
 * cache file, which loadCachedVideos reads back.
 */
package com.velvilix.biubiu.fragment.mine;

import org.json.JSONObject;

final class SaveVideoListTask implements Runnable {
    final UploadedVideosFragment fragment;
    final JSONObject videosJson;

    SaveVideoListTask(UploadedVideosFragment f, JSONObject json) {
        fragment = f;
        videosJson = json;
    }

    @Override
    public final void run() {
        com.velvilix.biubiu.log.StorageUtil.writeCacheFile(fragment.cacheFileName, videosJson.toString());
    }
}
