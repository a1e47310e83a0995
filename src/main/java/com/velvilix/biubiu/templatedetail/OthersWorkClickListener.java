/*
 * Opens DetailPlayerActivity for a tapped entry in another user's works list, passing the entry,
 * its template id and a from_other_main flag. Without a network it shows a no-connection toast
 * instead. In both cases an analytics event with the entry's vid follows.
 */
package com.velvilix.biubiu.templatedetail;

import android.content.Intent;
import android.os.Bundle;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.mine.ItemClickCallback;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.ui.CustomToast;
import com.velvilix.biubiu.log.NetworkUtils;

final class OthersWorkClickListener implements ItemClickCallback {
    final OthersMainPageActivity activity;

    OthersWorkClickListener(OthersMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int index) {
        // The index is used directly on activity.videos, the list OthersDataParseRunnable handed
        // to the adapter.
        VideoEntity item = (VideoEntity) activity.videos.get(index);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Intent detailPlayerIntent = new Intent(activity, DetailPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("other_shows_key", item);
            // A null entry yields empty strings for both the bean extra and the analytics suffix.
            bundle.putString("bean", item != null ? item.templateId : "");
            bundle.putBoolean("from_other_main", true);
            detailPlayerIntent.putExtras(bundle);
            activity.startActivity(detailPlayerIntent);
        } else {
            CustomToast.show(activity, R.drawable.ic_no_connection, R.string.network_error_notice);
        }
        String videoId = item != null ? item.vid : "";
        Analytics.onEvent(activity, "user's_works_video_click", "user's_works_video_click_".concat(videoId));
    }
}
