/*
 * Reads the video detail response. When ok is true and data is a non-empty object, it builds a
 * LikeInfo from data and hands it to DetailPlayerActivity.postVideoDetail.
 */
package com.velvilix.biubiu.templatedetail;

import com.android.volley.Response;
import com.velvilix.biubiu.log.Logger;

import org.json.JSONObject;

final class VideoInfoResponseListener implements Response.Listener {
    final DetailPlayerActivity activity;

    VideoInfoResponseListener(DetailPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject object = (JSONObject) response;
        // A null or empty response is ignored. A non-empty one with ok false logs its reason, and
        // ok true with missing or empty data does nothing.
        if (object != null && object.length() > 0) {
            if (object.optBoolean("ok")) {
                JSONObject content = object.optJSONObject("data");
                if (content != null && content.length() > 0) {
                    LikeInfo info = LikeInfo.fromJson(content);
                    DetailPlayerActivity.postVideoDetail(this.activity, info);
                }
                return;
            }
            Logger.debug("videos error :", object.optString("reason"));
        }
    }
}
