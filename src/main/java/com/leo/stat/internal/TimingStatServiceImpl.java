/*
 * Named statistics instance that wraps a StatServiceCore fed by an EventUploader, whose upload
 * settings depend on debug mode and whose common properties come from the caller's map. Each event
 * method forwards to the core with type code 0 and no session key, and initialize and name come
 * from the core as well.
 */
package com.leo.stat.internal;

import android.content.Context;

import com.leo.stat.StatService;
import com.leo.stat.TimingStatServiceInstance;

import java.net.URL;
import java.util.Map;

public class TimingStatServiceImpl extends TimingStatServiceInstance
{

    public TimingStatServiceImpl(Context context, String name, URL serverURL, int startupDelayTime, int uploadTriggerTime, Map commonProperties)
    {
        core = new StatServiceCore(context, new EventUploader(context, name, createUploadConfig(serverURL, startupDelayTime, uploadTriggerTime), new CommonProperties(commonProperties)));
    }

    private static DefaultUploadConfig createUploadConfig(URL serverURL, int startupDelayTime, int uploadTriggerTime)
    {
        // Debug mode is read once here, so setDebugOn must run before the instance is built; in
        // debug mode a fixed 180000 replaces the caller's uploadTriggerTime.
        return !StatService.isDebugOn() ? new DefaultUploadConfig(serverURL, startupDelayTime, uploadTriggerTime) : new DebugUploadConfig(serverURL, startupDelayTime, 180000);
    }

    @Override
    public boolean initialize()
    {
        // Reports whether the core's recorder is enabled.
        return core.isEnabled();
    }

    @Override
    public String name()
    {
        return core.getInstanceName();
    }

    @Override
    public void onEvent(String category, String label, Map event)
    {
        core.onEvent(category, label, 0, null, event);
    }

    @Override
    public void onEventAcc(String category, String label, int acc, Map extra)
    {
        core.onEventAcc(category, label, acc, 0, null, extra);
    }

    @Override
    public void onEventDuration(String category, String label, int duration, Map extra)
    {
        core.onEventDuration(category, label, duration, 0, null, extra);
    }

    @Override
    public void onEventEnd(String category, String label, Map extra)
    {
        core.onEventEnd(category, label, 0, null, extra);
    }

    @Override
    public void onEventStart(String category, String label)
    {
        core.onEventStart(category, label, 0, null);
    }

    private StatServiceCore core;
}
