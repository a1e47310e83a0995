/*
 * Wraps a Runnable to time it with the elapsed-realtime clock, log the cost under the
 * ThreadManager tag using the task's enclosing-class name, and then notify an optional
 * DraftCountListener.
 */
package com.velvilix.biubiu;

import android.os.SystemClock;

import com.velvilix.biubiu.log.Logger;

import java.lang.reflect.Field;

final class TimedTask implements Runnable {

    private Runnable task;

    private DraftCountListener draftCountListener;

    public TimedTask(Runnable task, DraftCountListener draftCountListener) {
        this.task = task;
        this.draftCountListener = draftCountListener;
    }

    public TimedTask(Runnable task) {
        this.task = task;
    }

    /**
     * Uses the same this$0 lookup as RejectedTaskHandler, so an inner-class task is reported by
     * its outer class name.
     */
    private String getTaskName() {
        String name;
        try {
            Field f = task.getClass().getDeclaredField("this$0");
            f.setAccessible(true);
            Object outer = f.get(task);
            name = outer != null ? outer.getClass().getName() : task.getClass().getName();
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            name = task.getClass().getName();
        }
        return name;
    }

    @Override
    public final void run() {
        long start;

        if (task != null) {
            start = SystemClock.elapsedRealtime();
            task.run();
            long time = SystemClock.elapsedRealtime() - start;
            Logger.info("ThreadManager", getTaskName() + " cost: " + time);

            if (TaskRunner.isMainThread()) {
                // 如果放在主线程中, 则只统计超过 300毫秒 的任务
                if (time > 300) {
                    Logger.debug("ThreadManager", getTaskName() + "耗时超过" + " 300 ms, " + "需要优化");
                }
            } else if (time > 5000) {
                Logger.debug("ThreadManager", getTaskName() + "耗时超过" + " 5000 ms, 请检查代码逻辑");
            }
        }


        // Runs even when task is null; it is skipped if task.run() throws.
        if (this.draftCountListener != null) {
            this.draftCountListener.onComplete();
        }
    }
}
