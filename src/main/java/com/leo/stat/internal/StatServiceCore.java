package com.leo.stat.internal;

import android.content.Context;

import java.util.Map;

/**
 * The event API shared by the default service and the named instances. Every event goes into the
 * package named after the instance (its store); the caller's (category or event id, label) pair
 * becomes the event's type and id inside that package.
 */
public class StatServiceCore extends BaseStatService
{

    public StatServiceCore(Context context, DataStore recorder)
    {
        super(context, recorder);
    }

    public boolean initService()
    {
        return isEnabled();
    }

    public void trackEvent(String category, String eventId, int value, int type, String sessionKey, Map extra)
    {
        logEvent(getInstanceName(), category, eventId, value, type, sessionKey, extra);
    }

    public void trackPage(String page, String eventId, int type, String sessionKey)
    {
        startEvent(getInstanceName(), page, eventId, type, sessionKey);
    }

    public void trackPageEnd(String page, String eventId, int type, String sessionKey, Map extra)
    {
        endEvent(getInstanceName(), page, eventId, type, sessionKey, extra);
    }

    public void onEvent(String category, String label, int type, String sessionKey, Map extra)
    {
        logEventWithMap(getInstanceName(), category, label, type, sessionKey, extra);
    }

    public void onEventAcc(String category, String label, int acc, int type, String sessionKey, Map extra)
    {
        trackEvent(category, label, acc, type, sessionKey, extra);
    }

    public void onEventDuration(String category, String label, int duration, int type, String sessionKey, Map extra)
    {
        logDurationEvent(getInstanceName(), category, label, duration, type, sessionKey, extra);
    }

    public void onEventStart(String category, String label, int type, String sessionKey)
    {
        trackPage(category, label, type, sessionKey);
    }

    public void onEventEnd(String category, String label, int type, String sessionKey, Map extra)
    {
        trackPageEnd(category, label, type, sessionKey, extra);
    }
}
