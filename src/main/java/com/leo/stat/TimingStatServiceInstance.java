/*
 * A timing service instance is set up through Builder: the two upload trigger times are set with
 * chained setters, then build creates the implementation and initializes it.
 */
package com.leo.stat;

import android.content.Context;

import com.leo.stat.internal.TimingStatServiceImpl;

public abstract class TimingStatServiceInstance extends StatServiceInstance
{

    public static class Builder extends StatServiceInstance.Builder
    {

        public Builder(Context context, String name)
        {
            super(context, name);
        }

        @Override
        public StatServiceInstance build()
        {
            TimingStatServiceImpl cService = new TimingStatServiceImpl(context, name, serverUrl, startupUploadTriggerTime, uploadTriggerTime, properties);
            // Returns null instead of the instance when initialize reports failure, so callers
            // must check the result before using it.
            return !cService.initialize() ? null : cService;
        }

        public Builder setStartupUploadTriggerTime(int time)
        {
            startupUploadTriggerTime = time;
            return this;
        }

        public Builder setUploadTriggerTime(int time)
        {
            uploadTriggerTime = time;
            return this;
        }

        /**
         * Both times stay 0 unless their setter is called before build.
         */
        protected int startupUploadTriggerTime;
        protected int uploadTriggerTime;
    }
}
