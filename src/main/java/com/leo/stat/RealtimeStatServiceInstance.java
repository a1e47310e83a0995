/*
 * Abstract base for realtime statistics instances; its Builder only forwards context and name,
 * leaving build to subclasses.
 */
package com.leo.stat;

import android.content.Context;

public abstract class RealtimeStatServiceInstance extends StatServiceInstance
{

    public abstract static class Builder extends StatServiceInstance.Builder
    {

        public Builder(Context context, String name)
        {
            super(context, name);
        }
    }
}
