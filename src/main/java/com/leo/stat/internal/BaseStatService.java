/*
 * Base of a statistics service instance that writes events into a DataStore and times events that
 * have a start and an end. Pending starts are held in two levels: a TreeMap keyed by EventKey,
 * built from category, type and session key, maps to a HashMap keyed by eventId and label.
 * startEvent stores a PendingEvent there, and endEvent removes it and has it report the elapsed
 * time through logDurationEvent. The outer map is locked only while an inner map is found or
 * created, and each inner map has its own lock for put and remove.
 */
package com.leo.stat.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BaseStatService
{

    public BaseStatService(Context context, DataStore recorder)
    {
        StatLogger.debug("com.leo.stat.internal.BaseStatService", "init");
        this.context = context;
        events = new TreeMap();
        this.recorder = recorder;
    }

    /**
     * Callers pass type as value and session key as label. A missing entry is created under the
     * outer lock, so the result is never null and two threads asking for the same key share one
     * map.
     */
    private Map getEventMap(String category, int value, String label)
    {
        HashMap eventMap;
        synchronized (events)
        {
            EventKey key = new EventKey(this, category, value, label);
            eventMap = (HashMap)events.get(key);
            if (eventMap == null)
            {
                eventMap = new HashMap();
                events.put(key, eventMap);
            }
        }
        StatLogger.check(eventMap != null, getLogTag(), "invalid stub");
        return eventMap;
    }

    static String buildKey(String eventId, String label)
    {
        // Example: ("click", "ok") gives "click$^ok"; a null part becomes the text "null".
        return (new StringBuilder()).append(eventId).append("$^").append(label).toString();
    }

    String getLogTag()
    {
        return (new StringBuilder()).append("instance:").append(getInstanceName()).append(":com.leo.stat.internal.BaseStatService").toString();
    }

    protected final void logEvent(String category, String eventId, String label, int value, int type, String sessionKey, Map extra)
    {
        recorder.addEventValue(category, eventId, label, value, type, sessionKey, extra);
    }

    protected final void startEvent(String category, String eventId, String label, int type, String sessionKey)
    {
        String key = buildKey(eventId, label);
        // The PendingEvent takes its start time here, before the duplicate check; on a duplicate
        // it is discarded and the first start time is kept.
        PendingEvent event = new PendingEvent(this, category, eventId, label, type, sessionKey);
        Map eventMap = getEventMap(category, type, sessionKey);
        if (eventMap != null)
        {
            boolean dup = false;
            synchronized (eventMap)
            {
                if (eventMap.containsKey(key))
                {
                    dup = true;
                } else
                {
                    eventMap.put(key, event);
                }
            }
            StatLogger.check(!dup, getLogTag(), (new StringBuilder()).append("duplication event start : ").append(key).toString());
        }
    }

    protected final void logEventWithMap(String category, String eventId, String label, int type, String sessionKey, Map extra)
    {
        recorder.addEvent(category, eventId, label, type, sessionKey, extra);
    }

    /**
     * Enabled means the recorder's initialize call returned true.
     */
    public boolean isEnabled()
    {
        return recorder.initialize();
    }

    public String getInstanceName()
    {
        return recorder.getName();
    }

    protected final void logDurationEvent(String category, String eventId, String label, int duration, int value, String sessionKey, Map extra)
    {
        recorder.addEventDuration(category, eventId, label, duration, value, sessionKey, extra);
    }

    protected final void endEvent(String category, String eventId, String label, int type, String sessionKey, Map extra)
    {
        String key = buildKey(eventId, label);
        // End time is taken before the map lookup and locking, so waiting for the lock is not
        // counted in the duration.
        long time = System.nanoTime();
        Map eventMap = getEventMap(category, type, sessionKey);
        if (eventMap != null)
        {
            PendingEvent event = null;
            synchronized (eventMap)
            {
                event = (PendingEvent)eventMap.get(key);
                if (event != null)
                {
                    eventMap.remove(key);
                }
            }
            // An end with no matching start is reported and records nothing; a matched start is
            // removed, so a second end for it is also unmatched.
            StatLogger.check(event != null, getLogTag(), (new StringBuilder()).append("event has not started : ").append(key).toString());
            if (event != null)
            {
                event.finish(time, extra);
            }
        }
    }

    protected Context context;
    private Map events;
    protected DataStore recorder;
}
