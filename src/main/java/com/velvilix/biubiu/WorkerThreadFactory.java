/*
 * Numbers threads from 1 with an atomic counter, so concurrent newThread calls still get distinct
 * names such as "worker-1" and "worker-2".
 */
package com.velvilix.biubiu;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the task pool's threads "worker-N".
 */
final class WorkerThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "worker-" + count.incrementAndGet());
    }
}
