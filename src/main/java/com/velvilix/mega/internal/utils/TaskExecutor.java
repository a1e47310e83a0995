/*
 * Holds a lazily created shared scheduled pool with five core threads from NamedThreadFactory,
 * plus a main-thread Handler for posting work. init must run before post, since post uses the
 * handler that init creates.
 */
package com.velvilix.mega.internal.utils;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TaskExecutor {

    private static volatile ScheduledThreadPoolExecutor executor;
    private static Handler mainHandler;
    private static Object executorLock = new Object();
    private static Object handlerLock = new Object();

    public static ScheduledThreadPoolExecutor getExecutor() {
        // Double-checked locking on the volatile field creates the pool once even under concurrent
        // first calls.
        if (executor == null) {
            synchronized (executorLock) {
                if (executor == null) {
                    executor = new ScheduledThreadPoolExecutor(5, new NamedThreadFactory());
                }
            }
        }
        return executor;
    }

    public static void init(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static void post(Runnable task) {
        // Removing first leaves at most one pending instance of this Runnable queued.
        mainHandler.removeCallbacks(task);
        mainHandler.post(task);
    }
}
