/*
 * Opens the uploaded-video player for a tapped cell when the network is available, passing the
 * entity and its position as extras. Offline, it shows a network tip instead. Either way, the tap
 * is logged with the video id.
 */
package com.velvilix.biubiu.fragment.mine;

import android.content.Intent;
import android.os.Bundle;

import com.velvilix.biubiu.R;

final class VideoItemClickHandler implements ItemClickCallback {
    final UploadedVideosFragment fragment;

    VideoItemClickHandler(UploadedVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position) {
        // The position indexes the fragment's own list, so that list must match the adapter's
        // rows.
        com.velvilix.biubiu.templatedetail.VideoEntity vid = (com.velvilix.biubiu.templatedetail.VideoEntity) fragment.videoList.get(position);
        if (com.velvilix.biubiu.log.NetworkUtils.isNetworkAvailable(fragment.activity)) {
            Intent intent = new Intent(fragment.activity, UploadedVideoPlayerActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("video_entity_key", vid);
            extras.putInt("video_index", position);
            intent.putExtras(extras);
            intent.addFlags(67108864);
            fragment.startActivity(intent);
        } else {
            com.velvilix.biubiu.ui.CustomToast.show(fragment.activity, R.drawable.ic_wordings_tips, R.string.network_failed_tips);
        }
        // The id is appended to the label; for example, id abc logs my_works_video_click_abc, and
        // a null entity logs only the prefix.
        String vidName = vid != null ? vid.vid : "";
        com.velvilix.biubiu.sdk.Analytics.logEvent(fragment.activity, "my_works_video_click", "my_works_video_click_".concat(vidName));
    }
}
