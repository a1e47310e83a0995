/*
 * Success callback for a template-detail request. When the response has ok set to true and a
 * non-empty data.videos array, the parsed videos replace mTemplateMap's entry for the template id.
 * The raw array is also saved to a file named after the template, which the error listener reads
 * as its fallback. Status event 1 and a success analytics event are posted on every response,
 * including null, empty or not-ok ones.
 */
package com.velvilix.biubiu.fragment.template;

import com.android.volley.Response;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.sdk.Analytics;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

final class TemplateDetailSuccessListener implements Response.Listener {

    final TemplateManager mManager;
    final String mTid;

    TemplateDetailSuccessListener(TemplateManager manager, String tid) {
        this.mManager = manager;
        mTid = tid;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject json = (JSONObject) object;
        if (!(json == null || json.length() <= 0)) {
            if (json.optBoolean("ok")) {
                JSONObject data = json.optJSONObject("data");
                if (!(data == null || data.length() <= 0)) {
                    JSONArray videoJson = data.optJSONArray("videos");
                    if (!(videoJson == null || videoJson.length() <= 0)) {
                        this.mManager.mTemplateMap.put(this.mTid, JsonParser.parseVideos(videoJson));
                        // Saving needs the template's name, so the file is skipped when the id is
                        // missing from the list map, while the parsed videos are still stored.
                        if (this.mManager.getVideo(this.mTid) != null) {
                            StorageUtil.saveCacheAsync(videoJson.toString(), StorageUtil.getModeJsonPath() + File.separator + this.mManager.getVideo(this.mTid).name + ".text");
                        }
                    }
                }
            } else {
                Logger.debug("videos error :", json.optString("reason"));
            }
        }
        EventBus.getDefault().post(new TemplateStatusEvent(1));
        Analytics.track(mManager.mContext, "new_template_detail", "new_template_detail_suc");
    }
}
