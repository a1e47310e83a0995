/*
 * Error callback for a template-detail request made by TemplateManager.loadVideos. It falls back
 * to the video list that the success listener saved as "<template name>.text" under the mode JSON
 * path. That list is parsed into mTemplateMap for the template id, and a TemplateStatusEvent with
 * status 1 is posted. If the template is unknown, the file is absent or its JSON fails to parse,
 * status 2 is posted instead. A failure analytics event is sent only while the network is
 * available.
 */
package com.velvilix.biubiu.fragment.template;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.sdk.Analytics;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

final class TemplateDetailErrorListener implements Response.ErrorListener {

    final TemplateManager mManager;
    final String mTid;

    TemplateDetailErrorListener(TemplateManager manager, String tid) {
        this.mManager = manager;
        this.mTid = tid;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Logger.debug("modes", "Response error");
        // Fall back to the cached video list of this template
        TemplateInfo item = this.mManager.getVideo(this.mTid);
        if (item != null) {
            // The cache file is keyed by the template's name, not its id, so a template missing
            // from the list map has no fallback.
            File textFile = new File(StorageUtil.getModeJsonPath() + File.separator + item.name + ".text");
            if (textFile.exists()) {
                try {
                    String text = StorageUtil.readFileText(StorageUtil.getModeJsonPath() + File.separator + item.name + ".text");
                    this.mManager.mTemplateMap.put(this.mTid, JsonParser.parseVideos(new JSONArray(text)));
                    EventBus.getDefault().post(new TemplateStatusEvent(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new TemplateStatusEvent(2));
                }
            } else {
                EventBus.getDefault().post(new TemplateStatusEvent(2));
            }
        } else {
            EventBus.getDefault().post(new TemplateStatusEvent(2));
        }
        if (NetworkUtils.isNetworkAvailable(this.mManager.mContext)) {
            Analytics.track(this.mManager.mContext, "new_template_detail", "new_template_detail_fail");
        }
    }
}
