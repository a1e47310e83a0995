/*
 * Retry trigger registered after a list failure. On each connectivity or template-fragment-shown
 * event it checks the network. It does nothing while offline and keeps waiting; once connected it
 * unregisters both keys and reloads the templates.
 */
package com.velvilix.biubiu.fragment.template;

import com.velvilix.biubiu.eventtrigger.events.ConnectivityEvent;
import com.velvilix.biubiu.eventtrigger.events.EventKey;
import com.velvilix.biubiu.eventtrigger.events.FragmentEvent;
import com.velvilix.biubiu.eventtrigger.events.FragmentStage;
import com.velvilix.biubiu.eventtrigger.triggers.UniqueEventTrigger;
import com.velvilix.biubiu.log.NetworkUtils;

final class TemplateListTrigger extends UniqueEventTrigger {

    final TemplateListErrorListener mOwner;

    TemplateListTrigger(TemplateListErrorListener owner) {
        this.mOwner = owner;
    }

    @Override
    public final void onEvent(EventKey eventKey) {
        if (NetworkUtils.isNetworkConnected(this.mOwner.mManager.mContext)) {
            unregister(ConnectivityEvent.INSTANCE);
            unregister(new FragmentEvent(TemplateFragment.class, FragmentStage.ONSHOW));
            TemplateManager.getInstance(this.mOwner.mManager.mContext).loadTemplates();
        }
    }
}
