/*
 * Turns a videos JSON payload into the works list of OthersMainPageActivity and updates the title
 * count. It parses the list into activity.videos and binds a VideoListAdapter whose item clicks go
 * to OthersWorkClickListener. If the author avatar or name is missing, it fills them from the
 * first entries that carry them and then calls bindHeader. An empty result shows the no-works view
 * and a thrown exception shows the error view. After either outcome the title is set from whatever
 * videos holds.
 */
package com.velvilix.biubiu.templatedetail;

import android.text.TextUtils;
import android.view.View;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.mine.VideoListAdapter;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.JsonParser;

import java.util.List;

import org.json.JSONObject;

final class OthersDataParseRunnable implements Runnable {
    final OthersMainPageActivity activity;
    final JSONObject data;

    OthersDataParseRunnable(OthersMainPageActivity activity, JSONObject object) {
        this.activity = activity;
        this.data = object;
    }

    @Override
    public final void run() {
        try {
            OthersMainPageActivity act = this.activity;
            act.videos = JsonParser.parseVideoList(this.data);
            if (act.videos != null && act.videos.size() > 0) {
                act.adapter = new VideoListAdapter(act, act.videos, "others");
                act.adapter.setItemClickListener(new OthersWorkClickListener(act));
                act.videoList.setAdapter(act.adapter);
                // The scan stops as soon as both author fields are set, and bindHeader runs even
                // if no entry supplied them.
                if (act.authorAvatar == null || TextUtils.isEmpty(act.authorName)) {
                    for (VideoEntity entity : (List<VideoEntity>) act.videos) {
                        if (TextUtils.isEmpty(act.authorAvatar) && !TextUtils.isEmpty(entity.avatarUrl)) {
                            act.authorAvatar = entity.avatarUrl;
                        }
                        if (TextUtils.isEmpty(act.authorName) && !TextUtils.isEmpty(entity.userName)) {
                            act.authorName = entity.userName;
                        }
                        if (!TextUtils.isEmpty(act.authorAvatar) && !TextUtils.isEmpty(act.authorName)) {
                            break;
                        }
                    }
                    act.bindHeader();
                }
            } else {
                // A null or empty list shows the no-works view, not the error view.
                act.listLayout.setVisibility(View.GONE);
                act.noWorksLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A parse or bind failure shows the error view. videos keeps whatever was assigned
            // before the failure.
            this.activity.listLayout.setVisibility(View.GONE);
            this.activity.errorView.setVisibility(View.VISIBLE);
        }
        // The count is read after the try block, so it also covers a list parsed before a later
        // failure. With 1234 entries the title gets " (" plus formatThousands("1234") plus ")"
        // appended; with zero entries it stays bare.
        int size = this.activity.videos == null ? 0 : this.activity.videos.size();
        String title = this.activity.getResources().getString(R.string.other_goodnews);
        if (size > 0) {
            title = title + " (" + AppUtils.formatThousands(String.valueOf(size)) + ")";
        }
        this.activity.genderText.setText(title);
    }
}
