/*
 * Numbers threads from 1 with an atomic counter, so concurrent newThread calls still get distinct
 * names such as "io-1" and "io-2".
 */
package com.velvilix.biubiu;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the IO pool's threads "io-N".
 */
final class IoThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "io-" + count.incrementAndGet());
    }
}
