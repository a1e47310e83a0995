/*
 * Defines what every statistics instance provides: a name, an initialize step and five event
 * callbacks, plus the Builder that gathers settings before build. The Builder's constructor stores
 * the context and name, and subclass builders add their own setters and create the instance in
 * build. TimingStatServiceInstance.Builder, for one, returns null there when initialize reports
 * false.
 */
package com.leo.stat;

import android.content.Context;

import java.net.URL;
import java.util.Map;

/**
 * A named statistics service, built through a Builder and created by StatServiceManager.
 */
public abstract class StatServiceInstance
{

    public abstract String name();

    public abstract boolean initialize();

    public abstract void onEvent(String category, String label, Map event);

    public abstract void onEventAcc(String category, String label, int acc, Map extra);

    public abstract void onEventDuration(String category, String label, int duration, Map extra);

    public abstract void onEventEnd(String category, String label, Map extra);

    public abstract void onEventStart(String category, String label);

    public abstract static class Builder
    {

        public Builder(Context context, String name)
        {
            this.context = context;
            this.name = name;
        }

        public String name()
        {
            return name;
        }

        public abstract StatServiceInstance build();

        protected Context context;
        protected String name;
        protected URL serverUrl;
        protected Map properties;
    }
}
