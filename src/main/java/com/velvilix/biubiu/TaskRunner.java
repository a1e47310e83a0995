/*
 * Central place for running work on the main thread, on a single lazily started file thread, or on
 * one of two scheduled pools. Each task is wrapped in a TimedTask so its run time is logged. Both
 * pools are built when the class loads and refuse tasks through RejectedTaskHandler. isMainThread
 * compares against the thread that first loaded this class, so the class must be loaded on the
 * main thread for that check to hold.
 */
package com.velvilix.biubiu;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class TaskRunner {

    private static Handler mainHandler = null;
    private static Handler fileHandler = null;
    private static HandlerThread fileThread = null;

    private static final ThreadFactory fileThreadFactory = new IoThreadFactory();
    private static final ThreadFactory workerThreadFactory = new WorkerThreadFactory();

    private static ScheduledThreadPoolExecutor ioExecutor = createExecutor(2, 32, fileThreadFactory);
    private static ScheduledThreadPoolExecutor taskExecutor = createExecutor(4, 128, workerThreadFactory);
    private static Thread mainThread = Thread.currentThread();

    /**
     * Idle threads above the core count end after one second.
     */
    private static ScheduledThreadPoolExecutor createExecutor(
            int coreWorkers, int maxWorkers, ThreadFactory threadFactory) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(coreWorkers, threadFactory);
        executor.setMaximumPoolSize(maxWorkers);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new RejectedTaskHandler());
        return executor;
    }

    public static void postMainDelayed(Runnable task, long delayMillis) {
        getMainHandler().postDelayed(new TimedTask(task), delayMillis);
    }

    /**
     * Synchronized so that concurrent first calls start only one file_io thread; tasks posted here
     * run one after another in posting order.
     */
    public static synchronized void postToFileThread(Runnable task) {
        if (fileHandler == null) {
            fileThread = new HandlerThread("file_io");
            fileThread.start();
            fileHandler = new Handler(fileThread.getLooper());
        }

        fileHandler.post(new TimedTask(task));
    }
    /**
     * schedule a task to thread pool
     */
    public static void execute(Runnable task) {
        taskExecutor.execute(new TimedTask(task));
    }

    /**
     * schedule a task to thread pool with a 500 ms delay
     */
    public static void scheduleDelayed(Runnable task) {
        TimedTask timedTask = new TimedTask(task);
        taskExecutor.schedule(timedTask, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * The listener's onComplete runs on the pool thread right after the task. If runnable is null,
     * the listener is still called.
     */
    public static void scheduleWithCallback(Runnable runnable, DraftCountListener draftCountListener) {
        runnable = new TimedTask(runnable, draftCountListener);
        taskExecutor.schedule(runnable, 0, TimeUnit.MILLISECONDS);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    /**
     * Created on first use and bound to the main looper, so posted tasks run on the main thread
     * whichever thread posts them.
     */
    private static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }


    public static void postToMain(Runnable task) {
        getMainHandler().post(new TimedTask(task));
    }
}
