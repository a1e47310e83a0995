/*
 * Creates non-daemon, minimum-priority threads named pool-N-thread-M for executors. N comes from a
 * counter shared by all factories, so the first factory's threads are pool-1-thread-1,
 * pool-1-thread-2 and so on, and the next factory uses pool-2; M counts per factory.
 */
package com.velvilix.mega.internal.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolCount = new AtomicInteger(1);
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;

    NamedThreadFactory() {
        SecurityManager securityManager = System.getSecurityManager();
        group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "pool-" + poolCount.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(group, runnable, namePrefix + threadCount.getAndIncrement(), 0L);
        // A new thread inherits daemon status from its creator, so it is cleared explicitly.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
