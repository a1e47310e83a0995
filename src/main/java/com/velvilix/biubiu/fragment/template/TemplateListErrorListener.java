/*
 * Error callback for the template-list request. It posts TemplateListEvent status 3, tracks and
 * logs the failure, then registers a TemplateListTrigger on connectivity changes and on the
 * template fragment being shown, so the list is requested again once the network is connected.
 */
package com.velvilix.biubiu.fragment.template;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.eventtrigger.events.ConnectivityEvent;
import com.velvilix.biubiu.eventtrigger.events.FragmentEvent;
import com.velvilix.biubiu.eventtrigger.events.FragmentStage;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.sdk.Analytics;

final class TemplateListErrorListener implements Response.ErrorListener {

    final TemplateManager mManager;

    TemplateListErrorListener(TemplateManager manager) {
        this.mManager = manager;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        EventBus.getDefault().post(new TemplateListEvent(3));
        Analytics.track(mManager.mContext, "home_list_update", "home_list_update_fail");
        Logger.info("jsonstring", "error/" + volleyError.getMessage());
        // register returns the trigger, which allows the second registration to be chained.
        new TemplateListTrigger(this).register(ConnectivityEvent.INSTANCE)
                .register(new FragmentEvent(TemplateFragment.class, FragmentStage.ONSHOW));
    }
}
