/*
 * Success callback for the template-list request. A reason of ERR_NOT_CHANGED posts status 2. A
 * non-empty data.tpls array goes through TemplateManager.applyData, which posts status 1, and is
 * then cached by SaveTemplateJsonTask. An empty array or any missing key posts status 3.
 */
package com.velvilix.biubiu.fragment.template;

import com.android.volley.Response;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.sdk.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

final class TemplateListSuccessListener implements Response.Listener {

    final TemplateManager mManager;

    TemplateListSuccessListener(TemplateManager manager) {
        this.mManager = manager;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject json = (JSONObject) object;
        try {
            // getString throws when "reason" is absent, so such a response ends in the catch with
            // status 3 even if it holds templates.
            if ("ERR_NOT_CHANGED".equals(json.getString("reason"))) {
                Logger.info("jsonstring", "notchanged");
                EventBus.getDefault().post(new TemplateListEvent(2));
            } else if (json.getJSONObject("data").getJSONArray("tpls").length() > 0) {
                Analytics.track(mManager.mContext, "home_list_update", "home_list_update_suc");
                mManager.applyData(json, false);
                TaskRunner.execute(new SaveTemplateJsonTask(this, json));
            } else {
                EventBus.getDefault().post(new TemplateListEvent(3));
            }
        } catch (JSONException e) {
            Logger.info("jsonstring", "exception/" + e.getMessage());
            EventBus.getDefault().post(new TemplateListEvent(3));
        }
    }
}
